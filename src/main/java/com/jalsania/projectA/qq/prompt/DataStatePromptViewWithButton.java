/*
 * A DataStatePromptView whose empty-state layout adds a button; callers set its click listener,
 * and the text setter returns this so that calls can be chained.
 */
package com.jalsania.projectA.qq.prompt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;

/**
 * 带button的DataStatePromptView
 */

public class DataStatePromptViewWithButton extends DataStatePromptView
{
	private TextView emptyButton;

	public DataStatePromptViewWithButton(Context context)
	{
		super(context);
	}

	public DataStatePromptViewWithButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void creatEmptyViews(LayoutInflater inflater)
	{
		emptyView = inflater.inflate(R.layout.view_data_state_prompt_empty_with_button, this, false);
		emptyPrompt = (TextView) emptyView.findViewById(R.id.empty_prompt);
		// Runs inside the superclass constructor; emptyButton has no initializer, so this value is
		// kept after construction and is there for both setters.
		emptyButton = (TextView) emptyView.findViewById(R.id.empty_promt_button);
	}

	public void setEmptyButtonClick(OnClickListener onClickListener)
	{
		emptyButton.setOnClickListener(onClickListener);
	}

	public DataStatePromptViewWithButton setEmptyButtonText(CharSequence emptyBtnText)
	{
		emptyButton.setText(emptyBtnText);
		return this;
	}
}
