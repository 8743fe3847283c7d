/*
 * List adapter for tasks. getView inflates a row or reuses a recycled one, then fills in the
 * title, description, coin reward and a finished or unfinished label. It attaches a click that
 * opens the task's web page only for share-type tasks with a non-empty url. The task list is held
 * by reference, not copied.
 */
package com.jalsania.projectA.qq.usercenter.task;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.data.entity.Task;
import com.jalsania.projectA.qq.web.viewer.WebViewerActivity;

import java.util.List;

/**
 * 任务列表: 标题、描述、奖励圈币和完成状态; 分享类任务点击后打开其网页
 */
public class TaskAdpter extends BaseAdapter {

	private List<Task> tasks;
	private Context context;

	public TaskAdpter(List<Task> tasks, Context context) {
		this.tasks = tasks;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows and getItem is not reached.
		return tasks == null ? 0 : tasks.size();
	}

	@Override
	public Task getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow row order rather than identifying a task.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused. Every field below is set on each call, so text from the row's
		// previous task never remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_uc_task, parent, false);
		}
		final Task task = getItem(position);
		((TextView) convertView.findViewById(R.id.task_title)).setText(task.title);
		((TextView) convertView.findViewById(R.id.task_desc)).setText(task.desc);
		((TextView) convertView.findViewById(R.id.task_coin)).setText("+" + task.coin + "圈币");
		TextView state = (TextView) convertView.findViewById(R.id.task_state);
		boolean finished = task.state == Task.STATE_FINISH;
		state.setText(finished ? "已完成" : "未完成");
		// Finished tasks get a disabled label, which lets a state-aware text color or background
		// style them differently.
		state.setEnabled(!finished);
		if (task.type == Task.TYPE_SHARE && !TextUtils.isEmpty(task.url)) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WebViewerActivity.open(context, task.url, task.title, false);
				}
			});
		} else {
			// Clearing is needed because a recycled row may still carry the listener of the share
			// task it showed before.
			convertView.setOnClickListener(null);
		}
		return convertView;
	}
}
