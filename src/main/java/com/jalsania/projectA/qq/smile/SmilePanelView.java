/*
 * Hosts the emoticon pager and its circle indicator and ties them to a text field. Picking an
 * emoticon inserts its token at the cursor. getHtmlCode turns the field's text into HTML through
 * SmileHelper.replaceSmiles. init must run before insert or getHtmlCode, because both use the
 * input box that init stores.
 */
package com.jalsania.projectA.qq.smile;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.utils.widget.viewpagerindicator.CirclePageIndicator;

public class SmilePanelView extends FrameLayout implements SmilePageView.OnSmileSelectedListener {

	private ViewPager viewPager = null;
	private SmilePageAdapter adapter = null;
	private TextView inputBox = null;
	private CirclePageIndicator indicator;

	public SmilePanelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated without attaching, so it can be added below with explicit
		// wrap-content params.
		View view = inflater.inflate(R.layout.fragment_smile, this, false);
		viewPager = (ViewPager) view.findViewById(R.id.smile_viewpager);
		indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(view, params);
	}

	public SmilePanelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SmilePanelView(Context context) {
		this(context, null);
	}

	public void init(TextView inputBox) {
		if (inputBox == null) {
			throw new NullPointerException();
		}
		this.inputBox = inputBox;
		// The adapter receives this panel, which implements the selection listener.
		adapter = new SmilePageAdapter(getContext(), this);
		viewPager.setAdapter(adapter);
		indicator.setViewPager(viewPager);
	}

	public void insert(CharSequence content) {
		int iCursorStart = inputBox.getSelectionStart();
		// getEditableText needs a box holding editable text, as an EditText does.
		Editable editable = inputBox.getEditableText();
		// A negative start (no cursor) or a start beyond the text length falls back to appending
		// at the end.
		if (iCursorStart < 0 || iCursorStart > editable.length()) {
			editable.append(content);
		} else {
			editable.insert(iCursorStart, content);
		}
	}

	@Override
	public void onSmileSelected(String inserted) {
		insert(inserted);
	}

	public String getHtmlCode() {
		return getHtmlCode(inputBox.getText().toString());
	}

	public String getHtmlCode(String string) {
		return SmileHelper.replaceSmiles(string);
	}

}
