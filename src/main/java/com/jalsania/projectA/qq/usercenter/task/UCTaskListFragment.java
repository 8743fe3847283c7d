/*
 * Shows tasks in a pull-to-refresh XListView whose adapter wraps the list created in onCreate.
 * onViewCreated seeds that list from the Tasks extra on the activity's Intent. A network reload
 * through onRefresh and getData replaces it. Each reload that succeeds also publishes its result
 * on the Core data bus under TASK, which is how UCTaskUserMessageFragment gets its counts.
 */
package com.jalsania.projectA.qq.usercenter.task;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.Task;
import com.jalsania.projectA.qq.data.entity.Tasks;
import com.jalsania.projectA.qq.network.NetHelper;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.utils.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

public class UCTaskListFragment extends BaseFragment implements XListView.IXListViewListener {

	Context context;
	LayoutInflater inflater;


	XListView xListView;
	/**
	 * Shared with the adapter by reference, so it is cleared and refilled in place and must never
	 * be reassigned.
	 */
	List<Task> tasks = null;
	
	TaskAdpter taskAdpter = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tasks = new ArrayList<Task>();
		taskAdpter = new TaskAdpter(tasks, getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		this.inflater = inflater;
		View root = inflater.inflate(R.layout.fragment_uc_task_list, container, false);

		xListView = (XListView) root.findViewById(R.id.taskList_container);

		// Load-more is off, matching the empty onLoadMore; only pull-to-refresh reloads.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		xListView.setAdapter(taskAdpter);
		// Called after the listener is set, so a refresh it starts reaches onRefresh.
		xListView.performRefresh();

		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Drops rows from an earlier view of this fragment, since the list outlives the view.
		tasks.clear();
		
		Tasks tasks2 = (Tasks)getActivity().getIntent().getSerializableExtra(UCTaskActivity.TASK);
		if(tasks2 != null && tasks2.list != null){
			tasks.addAll(tasks2.list);
			taskAdpter.notifyDataSetChanged();
		}else{
			taskAdpter.notifyDataSetInvalidated();
		}
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onRefresh() {
		getData();
	}

	private void getData() {
		NetService.queryTask(new NetHandler<Tasks>() {
			
			@Override
			public void onSuccess(NetResult netResult, Tasks result, Object tag) {
				tasks.clear();
				// Null, missing or empty lists all leave the cleared list shown as empty.
				if (result == null || result.list == null || result.list.size() == 0) {
					taskAdpter.notifyDataSetInvalidated();
				} else  {
					tasks.addAll(result.list);
					taskAdpter.notifyDataSetChanged();
				}
				
				// Published even when result is null; the header ignores non-Tasks data, so it
				// keeps its previous text.
				Core.getInstance().notifyDataBusChanged(Core.DataType.TASK, result);
			}
			
			@Override
			public void onFailure(NetResult netResult, Object tag) {
				// A failure also drops the rows seeded from the Intent.
				tasks.clear();
				taskAdpter.notifyDataSetInvalidated();

				NetHelper.onFailure(getActivity(), netResult);
			}
			
			@Override
			public void onFinish(Object tag) {
				// Stops the refresh indicator after either outcome.
				super.onFinish(tag);
				xListView.stopRefresh();
			}
		});
	}

}
