/*
 * Bottom dialog where the user types a floor number to jump to. The constructor builds the dialog
 * once. setTotalFloor sets the upper bound that a text watcher enforces while the user types, and
 * setCurrenFloor sets the hint. showWindow clears the input and brings up the keyboard, and the
 * confirm button parses the number and passes it, with the dialog, to the registered
 * OnGotoFloorClickListener.
 */
package com.jalsania.projectA.qq.topic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsania.projectA.qq.R;

public class TopicJumpPageWindow{
    private Context context;
    private Dialog popupDialog ;
    private RelativeLayout rootLayout;
    private LayoutInflater inflater;
    private   EditText jumpNumber;
    private   TextView totalNumber;
    private OnGotoFloorClickListener sureClickListener;
    /**
     * Upper bound for typed numbers; while it is 0 or less, the watcher only checks that the text
     * parses as an int.
     */
    private int totalCount;
    
    public TopicJumpPageWindow(Context context){
        this.context = context ;
        this.inflater = LayoutInflater.from(context);
        initPopupWindow();
    }
    
    public Dialog showWindow(){
        // Cleared on each show so the hint (the current floor) is visible instead of the last
        // input.
        jumpNumber.setText(null);	 
        // The keyboard is requested in onShow because the dialog's window must be visible before
        // the soft input can attach to the field.
        popupDialog.setOnShowListener(new DialogInterface.OnShowListener(){
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) jumpNumber.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(jumpNumber, 0);
            }
        });
        popupDialog.show();
        return popupDialog;
    }
    
    public void closeWindow() {
        if(popupDialog != null){
            popupDialog.dismiss();
        }
    }
    
    public void initPopupWindow() {
        // The null check makes repeated calls do nothing after the first build.
        if(popupDialog == null){
            // Uses the full screen width in pixels when an Activity is available, and MATCH_PARENT
            // otherwise.
            int width = ViewGroup.LayoutParams.MATCH_PARENT; 
            if(context instanceof Activity)
            {
            	DisplayMetrics dm = new DisplayMetrics();
            	((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            	width = dm.widthPixels;
            }
            // Inflated without a parent; size comes from the layoutParams given to setContentView.
            rootLayout = (RelativeLayout)inflater.inflate(R.layout.topic_more_operation_jump_page, null,false);
            popupDialog = new Dialog(context, R.style.OpacityZeroDialog);
            
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams() ;
            layoutParams.width = width ;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            popupDialog.setContentView(rootLayout, layoutParams);
            popupDialog.getWindow().setGravity(Gravity.BOTTOM);
            popupDialog.setCancelable(true);
            popupDialog.setCanceledOnTouchOutside(true);
            
            ButtonClickListener clickListener = new ButtonClickListener();
            TextView cancel =  (TextView)rootLayout.findViewById(R.id.topic_op_jump_cancel);
            TextView sureButton =(TextView)rootLayout.findViewById(R.id.topic_op_jump_sure);
            jumpNumber = (EditText)rootLayout.findViewById(R.id.topic_jump_number);
            totalNumber =(TextView)rootLayout.findViewById(R.id.topic_jump_total_number);
            cancel.setOnClickListener(clickListener);
            sureButton.setOnClickListener(clickListener);
            
            jumpNumber.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Invalid input is fixed by dropping the last character. replace makes the
					// watcher run again on the shorter text, so each pass re-checks it. With
					// totalCount 50, typing "57" becomes "5", and "0" becomes empty.
					if(s != null && !TextUtils.isEmpty(s.toString()))
					{
						int inputNumber;
						try {
							inputNumber = Integer.valueOf(s.toString());
						} catch (NumberFormatException e) {
							// Text that does not fit an int loses its last character too.
							CharSequence shorterSequence = s.subSequence(0, s.length() - 1);
							s.replace(0, s.length(), shorterSequence);
							return;
						}
						// The range check applies only after setTotalFloor has set a positive
						// total.
						if(totalCount >0 &&  (inputNumber <= 0 || inputNumber > totalCount))
						{
							CharSequence noLastCharSequence = s.subSequence(0, s.length() - 1);
							s.replace(0, s.length(), noLastCharSequence);
						}
					}
				}
			});
        }
    }
    
    private class ButtonClickListener implements android.view.View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
            case R.id.topic_op_jump_cancel:{
                popupDialog.dismiss();
                break;
            }
            case R.id.topic_op_jump_sure:{
                if(sureClickListener != null){
                    String jumpNumberStr = jumpNumber.getText().toString();
                    // Empty input shows a tip and keeps the dialog open.
                    if(TextUtils.isEmpty(jumpNumberStr)){
                        Toast.makeText(context,context.getString(R.string.topic_collect_empty_tip), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The watcher has already limited the text to a parsable int, so parseInt gets
                    // valid input here.
                    int floorNumber = Integer.parseInt(jumpNumberStr);
                    // The dialog is not dismissed here; the listener receives it and decides.
                    sureClickListener.onClick(popupDialog,jumpNumber,floorNumber );
                }
                break;
            }
         }
        }
    }
    
    public void setSureClickListner(OnGotoFloorClickListener listener){
        this.sureClickListener = listener ;
    }
    
    public void setCurrenFloor(int currentPage){
        if(jumpNumber != null){
            // A current page of 0 or less shows as 1.
            jumpNumber.setHint(String.valueOf(currentPage <= 0 ? 1 : currentPage));
        }
    }
    public void setTotalFloor(int totalpage){
        if(totalNumber != null){
            totalNumber.setText(String.valueOf(totalpage));
        }
        // Stored even when the label is missing, so the watcher's bound still applies.
        totalCount = totalpage;
    }
    
    public interface OnGotoFloorClickListener{
        public void onClick(Dialog popwindow , EditText view ,int selectFloor);
    }
}
