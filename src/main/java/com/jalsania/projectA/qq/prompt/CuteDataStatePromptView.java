/*
 * A DataStatePromptView whose empty state uses a layout with a prompt text and a tappable button;
 * callers set the button's text and its click listener.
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

public class CuteDataStatePromptView extends DataStatePromptView
{
	private TextView cuteButton;

	public CuteDataStatePromptView(Context context)
	{
		super(context);
	}

	public CuteDataStatePromptView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void creatEmptyViews(LayoutInflater inflater)
	{
		emptyView = inflater.inflate(R.layout.view_cute_data_state_prompt_empty, this, false);
		emptyPrompt = (TextView) emptyView.findViewById(R.id.empty_prompt);
		// Runs inside the superclass constructor; cuteButton has no initializer, so this value is
		// kept after construction and is there for the setters below.
		cuteButton = (TextView)emptyView.findViewById(R.id.cute_prompt_button);
	}

	public void setEmptyButtonText(String text)
	{
		cuteButton.setText(text);
	}

	public void setEmptyButtonClickListener(OnClickListener onClickListener)
	{
		cuteButton.setOnClickListener(onClickListener);
	}
}
