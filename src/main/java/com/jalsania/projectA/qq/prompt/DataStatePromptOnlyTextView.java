/*
 * A DataStatePromptView whose empty state shows only a text prompt from its own layout, with
 * emptyPrompt bound to it so that setEmptyPrompt still works.
 */
package com.jalsania.projectA.qq.prompt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;

/**
 * 只显示文字提醒的DataStatePromptView
 */

public class DataStatePromptOnlyTextView extends DataStatePromptView
{
	public DataStatePromptOnlyTextView(Context context)
	{
		super(context);
	}

	public DataStatePromptOnlyTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void creatEmptyViews(LayoutInflater inflater)
	{
		//inflate空试图，并从其中找出必要的view。
		emptyView = inflater.inflate(R.layout.view_data_state_prompt_empty_text_only, this, false);

		// This layout uses the id empty_prompt_text, not the empty_prompt id the base layout uses.
		emptyPrompt = (TextView) emptyView.findViewById(R.id.empty_prompt_text);

	}
}
