/*
 * A FrameLayout that shows one prebuilt child view for the current data state: loading, empty or
 * error, or hides itself when data is fine. The constructor inflates all three views once through
 * creatViews, and subclasses override creatEmptyViews to supply their own empty layout. setState
 * then swaps which view is attached. A click on the error view's reload button switches to loading
 * and notifies the IDataStateListener.
 */
package com.jalsania.projectA.qq.prompt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;

/**
 * 按数据状态显示加载中、空数据或出错（可点击重新加载）的提示view
 */

public class DataStatePromptView extends FrameLayout implements View.OnClickListener
{


	public interface IDataStateListener
	{
		/**
		 * 当用户点击了出错页面的重新加载按钮时，该回调方法被调用。
		 */
		public void onReloadDate();
	}

	public static final int STATE_OK = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_EMPTY = 2;
	public static final int STATE_ERROR = 3;

	/**
	 * Starts at -1, which matches no state, so the first setState call always takes effect.
	 */
	private int state = -1;

	protected View loadingView = null;
	protected View emptyView = null;
	protected View error404View = null;
	protected View reloadButton = null;
	protected TextView emptyPrompt = null;

	private IDataStateListener listener = null;


	public DataStatePromptView(Context context)
	{
		this(context, null);
	}

	public DataStatePromptView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Stays hidden until setState shows it, and is clickable so that touches on it do not
		// reach views underneath.
		setVisibility(GONE);
		setClickable(true);

		LayoutInflater inflater = LayoutInflater.from(context);

		//创建不同状态的View
		creatViews(inflater);

	}

	/**
	 * 设置该DataStatePromptView的监听
	 */
	public void setListener(IDataStateListener listener)
	{
		this.listener = listener;
	}

	/**
	 * 创建不同状态的view
	 */
	protected void creatViews(LayoutInflater inflater)
	{
		//inflate加载中的空试图
		loadingView = inflater.inflate(R.layout.view_data_state_prompt_loading, this, false);

		//creat Empty
		creatEmptyViews(inflater);

		//inflate404的空试图。
		error404View = inflater.inflate(R.layout.view_data_state_prompt_error, this, false);

		//页面刷新点击
		reloadButton = error404View.findViewById(R.id.reload_button);
		// This view handles the click itself in onClick, so the listener set later is looked up
		// only when the button is pressed.
		reloadButton.setOnClickListener(this);
	}

	/**
	 * 创建空试图
	 */
	protected void creatEmptyViews(LayoutInflater inflater)
	{
		//inflate空试图，并从其中找出必要的view。
		emptyView = inflater.inflate(R.layout.view_data_state_prompt_empty, this, false);
		emptyPrompt = (TextView) emptyView.findViewById(R.id.empty_prompt);
	}

	/**
	 * 该方法必须在UI线程调用
	 */
	public void setState(int state)
	{
		// Repeating the current state returns early, so the attached view is not removed and added
		// again.
		if (this.state == state)
		{
			return;
		}

		this.state = state;

		// Detaches the previous state's view, so at most one state view is attached at a time.
		removeAllViews();
		setVisibility(VISIBLE);

		switch (state)
		{
			case STATE_OK:
				// STATE_OK hides the whole view; an unknown state leaves it visible but with no
				// child.
				setVisibility(GONE);
				break;

			case STATE_LOADING:
				addView(loadingView);

				break;
			case STATE_EMPTY:
				addView(emptyView);
				break;
			case STATE_ERROR:
				addView(error404View);
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v)
	{
		// With no listener set, the click does nothing and the error view stays.
		if (listener != null)
		{
			setState(STATE_LOADING);
			listener.onReloadDate();
		}
	}

	public void setEmptyPrompt(String emptyPromptText)
	{
		// A null text keeps the current prompt; emptyPrompt must already have been set by
		// creatEmptyViews.
		if(emptyPromptText != null)
		{
			emptyPrompt.setText(emptyPromptText);
		}

	}
}
