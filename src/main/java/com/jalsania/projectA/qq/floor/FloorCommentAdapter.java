/*
 * Binds a list of Comment objects to floor_item rows, each showing HTML content, a time and a
 * report link. The list is held by reference, so the owner adds to it and then calls
 * notifyDataSetChanged. A click on a row or its content makes the comment's author the reply
 * target in the shared input bar and focuses it. The report link opens ReportUserActivity and is
 * hidden on the logged-in user's own comments. The topic, which setTopic can replace, supplies the
 * topic id and is used to name authors.
 */
package com.jalsania.projectA.qq.floor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.Comment;
import com.jalsania.projectA.qq.data.entity.Topic;
import com.jalsania.projectA.qq.inputbar.imp.FloorInputbarFragment;
import com.jalsania.projectA.qq.topic.report.ReportUserActivity;
import com.jalsania.projectA.qq.utils.widget.HtmlTextView;

import java.util.List;

public class FloorCommentAdapter extends BaseAdapter
{
	private LayoutInflater inflater = null;
	private Context context = null;

	private List<Comment> comments = null;
	private FloorInputbarFragment inputBarFragment;
	private Topic topic;

	/**
	 * Leaves every field null, so getCount reports 0.
	 */
	public FloorCommentAdapter()
	{

	}

	public FloorCommentAdapter(Context context, List<Comment> commenList, Topic topic, FloorInputbarFragment inputBarFragment)
	{
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The list is stored by reference, not copied: the fragment's later addAll and clear show
		// up here after notifyDataSetChanged.
		comments = commenList;
		this.inputBarFragment = inputBarFragment;
		this.topic = topic;

	}

	public void setTopic(Topic topic)
	{
		this.topic = topic;
	}

	public int getCount()
	{
		return comments != null ? comments.size() : 0;
	}

	public Object getItem(int position)
	{
		return comments != null ? comments.get(position) : null;
	}

	public long getItemId(int position)
	{
		// The position doubles as the id, so ids change whenever a refresh clears and refills the
		// list.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		final Comment comment = comments.get(position);
		// A recycled row reuses the holder kept in its tag instead of repeating the findViewById
		// calls.
		if (null == convertView)
		{
			convertView = inflater.inflate(R.layout.floor_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.content = (HtmlTextView) convertView.findViewById(R.id.floor_item_content);
			viewHolder.date = (TextView) convertView.findViewById(R.id.floor_item_date);
			viewHolder.report = (TextView) convertView.findViewById(R.id.floor_item_report);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.content.setText(comment.content);
		viewHolder.date.setText(comment.commentTime);

		// A new listener is set on every bind and captures this row's comment, so a recycled view
		// never keeps the previous comment's listener.
		class ItemClickListener implements View.OnClickListener
		{
			ItemClickListener()
			{
			}

			@Override
			public void onClick(View v)
			{
				switch (v.getId())
				{
					case R.id.floor_item_report:
						ReportUserActivity.open(context, topic.id, comment.id, comment.author.id, FloorItemUtils.getAuthorName(comment.author, topic).toString(), false);
						break;
					// Clicks on the row or the content end up here: the input bar is set to reply
					// to the comment's author and then takes focus.
					default:
						FloorFragment.setInputBarHit(inputBarFragment, comment, topic);
						inputBarFragment.requestFocus(true);
						break;
				}
			}
		}

		ItemClickListener cliclListner = new ItemClickListener();
		convertView.setOnClickListener(cliclListner);
		FloorItemUtils.initCommentContent(context, viewHolder.content, topic, comment);

		viewHolder.content.setOnClickListener(cliclListner);
		// 如果当前返回的comment是自己的，则举报按钮不显示
		viewHolder.report.setVisibility(Core.getInstance().isLoginUser(comment.author.id) ? View.GONE : View.VISIBLE);
		viewHolder.report.setOnClickListener(cliclListner);
		return convertView;
	}

	static class ViewHolder
	{

		public HtmlTextView content;
		public TextView date;
		public TextView report;

	}
}
