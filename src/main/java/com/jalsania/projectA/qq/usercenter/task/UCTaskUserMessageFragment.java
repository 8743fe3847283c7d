/*
 * A header shows the signed-in user's avatar and name and a task-progress line that stays hidden
 * until task data arrives. The user is read from Core once in onCreate. The view listens on the
 * Core data bus for TASK from onCreateView until onDestroyView. Each Tasks notification records in
 * SharedPreferences whether a share-topic task exists, then updates the progress text.
 */
package com.jalsania.projectA.qq.usercenter.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.Task;
import com.jalsania.projectA.qq.data.entity.Tasks;
import com.jalsania.projectA.qq.data.entity.UserDetail;
import com.jalsania.projectA.qq.main.individualcenter.fragment.IndividualUserUtils;

public class UCTaskUserMessageFragment extends BaseFragment implements Core.IDataBusListener	{
	public static final  String USER = "user";
	
	/**
	 * Assigned in onCreateView before the listener is registered, so setupInfo always finds it
	 * set.
	 */
	private TextView task;
	UserDetail user;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = Core.getInstance().getUser_2();
		// Only logged; onCreateView hides the icon and name when no user exists.
		if (user == null)Log.i("UCTaskUCMessage", "没有用户信息...");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_uc_task_user, container, false);
		ImageView icon = (ImageView)view.findViewById(R.id.icon);
		TextView name = (TextView)view.findViewById(R.id.user_name);
		task = (TextView)view.findViewById(R.id.user_task);
		
		if(user != null){
			icon.setVisibility(View.VISIBLE);
			name.setVisibility(View.VISIBLE);
			
			IndividualUserUtils.loadUserIcon(user.newAvatar, icon);
			name.setText(user.getUserNameFromHtml());
		}else{
			icon.setVisibility(View.GONE);
			name.setVisibility(View.GONE);
		}
		
		task.setVisibility(View.GONE);
		
		
		Core.getInstance().addDataListener(Core.DataType.TASK, this);
		
		return view;
	}
	
	private void setupTask(Tasks tasks){
		// A notification can arrive while the fragment is detached; returning avoids calling
		// SharedPreferences on a null activity.
		if (getActivity() == null)return;
		if(tasks != null && tasks.list != null){
			SharedPreferences sp = getActivity().getSharedPreferences(UCTaskActivity.TASK, Context.MODE_PRIVATE);
			boolean has_share_topic_task = sp.getBoolean("HAS_SHARE_TOPIC_TASK", false);
			// The flag is sticky: once true, later lists are never scanned again. For example,
			// with types [1, 2] it becomes true and stays true even if later lists lack type 2.
			if(!has_share_topic_task){
				// type 2 marks the share-topic task
				for (Task task : tasks.list) {
					if(task.type == 2){
						has_share_topic_task = true;
					}
				}
				// commit writes synchronously, so the stored value is in place before this
				// returns.
				sp.edit().putBoolean("HAS_SHARE_TOPIC_TASK", has_share_topic_task).commit();
			}
		}
	}
	
	private void setupInfo(Tasks tasks) {
		if(tasks != null){
			task.setVisibility(View.VISIBLE);
			// A count above zero shows the number in coloured HTML, e.g. n = 3 puts 3 in the font
			// tag. Zero or below shows the all-done message.
			int n = tasks.getUnFinishedCount();
			if(n > 0){
				task.setText(Html.fromHtml(String.format("今天有<font color=\"#ff6666\">%s个</font>任务未完成", n)));
			}else{
				task.setText("今天已完成所有任务，撒花！");
			}
		}else{
			task.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Core.getInstance().removeDataListener(Core.DataType.TASK, this);
	}

	@Override
	public void onCoreDataBusNotify(Core.DataType type, Object data) {
		// A null or non-Tasks payload fails instanceof and leaves the header unchanged.
		if(data instanceof Tasks){
			setupTask((Tasks)data);
			setupInfo((Tasks)data);
		}
	}
}
