/*
 * Shows a birthday as three highlighted year, month and day fields inside a ViewGroup, reads them
 * back as a date string, and opens the platform date picker on that date. The child views
 * themselves hold the state: setDateMessage writes them, getDateMessage rebuilds the string from
 * them, and the picker dialog starts from that string and writes its result back through
 * setDateMessage.
 */
package com.jalsania.projectA.qq.main.individualcenter.utils;

import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 生日选择工具类
 *
 */
public class SettingEditBirthdayTool {

	public static String DEFAULT_DATE = "2000-01-01";

	/**
	 * 设定生日
	 * @param root
	 * @param dateText
	 */
	public static void setDateMessage(ViewGroup root,String dateText){
		if(dateText == null)
			dateText = DEFAULT_DATE;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Calendar c = Calendar.getInstance();
			// Parsing happens before removeAllViews, so text that fails to parse leaves the
			// existing fields in place.
			c.setTime(sdf.parse(dateText));
			//移除子显示
			root.removeAllViews();
			//添加子视图
			IndividualEdtitBlueBottomTextUtil.addView(root,String.valueOf(c.get(Calendar.YEAR)),"年");
			// Calendar months start at zero, so one is added; the default 2000-01-01 shows as
			// 2000, 1, 1.
			IndividualEdtitBlueBottomTextUtil.addView(root,String.valueOf(c.get(Calendar.MONTH)+1),"月");
			IndividualEdtitBlueBottomTextUtil.addView(root,String.valueOf(c.get(Calendar.DAY_OF_MONTH)),"日");
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获得当前设置的生日
	 * @param root
	 */
	public static String getDateMessage(ViewGroup root){
		int max = root.getChildCount();
		String date = "";
		for(int i=0;i<max;i++){
			View v = root.getChildAt(i);
			// Only children with BOTTOM_TEXT_ID count; the others give null and are skipped.
			TextView text = IndividualEdtitBlueBottomTextUtil.getValueTextView(v);
			if(text == null)
				continue;
			String t = text.getText().toString().trim();
			// Joins the values with hyphens, e.g. 2000, 1, 1 becomes 2000-1-1, which the
			// yyyy-MM-dd format still parses.
			date+=(TextUtils.isEmpty(date)?"":"-")+t;
		}
		if(TextUtils.isEmpty(date))
			date = DEFAULT_DATE;
		return date;
	}
	/**
	 * 系统 wheel 功能
	 * @param root
	 * @return
	 */
	public static DatePickerDialog getBirthdayDialog(final ViewGroup root){
		DatePickerDialog.OnDateSetListener lst = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear is zero-based, so one is added to match the format setDateMessage
				// reads.
				setDateMessage(root, year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
			}
		};

		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// If parsing fails, c keeps the current date from getInstance and the picker opens on
			// it.
			c.setTime(sdf.parse(getDateMessage(root)));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// c's zero-based month is passed straight through, since DatePickerDialog uses the same
		// numbering.
		DatePickerDialog dialog = new DatePickerDialog(root.getContext(), lst, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		return dialog;
	}

}
