/*
 * Fills the side menu with the groups the user has joined and a badge counting new messages. The
 * group list is fetched once in onActivityCreated, and addGroup and removeGroup let the host keep
 * it in step after a join or exit. The badge starts from the message center's total and is then
 * updated through a Core listener registered when the view is built and removed in onDestroyView.
 */
package com.jalsania.projectA.qq.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.GroupDetail;
import com.jalsania.projectA.qq.data.entity.GroupDetails;
import com.jalsania.projectA.qq.main.message.MessageActivity;
import com.jalsania.projectA.qq.network.NetService;

import java.util.ArrayList;
import java.util.List;

public class GroupMenuFragment extends BaseFragment implements Core.IMessageRemindCountChangeListener {
	private ListView myGroupListView = null;
	private List<GroupDetail> myGroups = null;
	private MyGroupsListAdapter myGroupsAdapter = null;
	private TextView loginView = null;
    // 消息提醒
    private TextView messageNotificationView;

    public GroupMenuFragment() {
    	super();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

    	// The list is created once and shared with the adapter, so clear, add or remove followed
    	// by notifyDataSetChanged is how rows update.
    	myGroups = new ArrayList<GroupDetail>();
		// 装载我加入的圈子
		myGroupsAdapter = new MyGroupsListAdapter(getActivity(), myGroups);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_group_menu_content, container, false);

        // 左侧侧拉框ListView
		myGroupListView = (ListView) view.findViewById(R.id.my_group_listview);
		myGroupListView.setAdapter(myGroupsAdapter);

        // 初始化消息提醒
        initMessageNotificationView(view);
		return view;
	}

    /**
     * 初始化消息提醒
     */
    private void initMessageNotificationView(View view) {
        messageNotificationView = (TextView) view.findViewById(R.id.group_sliding_menu_item_message_notification_view);

        // The current total is read right away so the badge is correct before the first change
        // event.
        int newMessageCount = Core.getInstance().messageCenter.getMessageLoadFactory().getTotalNewMessageNumber();
        renderMessageNotificationView(newMessageCount);
        // This registration is paired with the removal in onDestroyView, so each rebuilt view
        // registers exactly once.
        Core.getInstance().addMessageRemindCountChangeListener(this);

        RelativeLayout messageNotificationLayout =
                (RelativeLayout) view.findViewById(R.id.group_sliding_menu_item_message_notification_layout);
        messageNotificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageActivity.open(getActivity());
            }
        });
    }

    private void renderMessageNotificationView(int newMessageCount) {
        // Counts are capped for display: 7 shows "7", 99 shows "99", 150 shows "99+". Zero or less
        // hides the badge with INVISIBLE, which keeps its layout space.
        if(newMessageCount > 0) {
            if(newMessageCount < 100) {
                this.messageNotificationView.setText("" + newMessageCount);
            } else {
                this.messageNotificationView.setText("99+");
            }
            this.messageNotificationView.setVisibility(View.VISIBLE);
        } else {
            this.messageNotificationView.setVisibility(View.INVISIBLE);
        }
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();

        Core.getInstance().removeMessageRemindCountChangeListener(this);
	}

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupMyGroups();
    }

	// 我加入的圈子
    private void setupMyGroups() {
    	NetService.getMyGroups(this, new NetHandler<GroupDetails>() {
	        public void onSuccess(NetResult res, GroupDetails groupData, Object tag) {
	        	// The list is replaced only when the reply carries a list; a failure is ignored
	        	// and leaves the current list as it is.
	        	if (groupData != null && groupData.list != null) {
		            myGroups.clear();
		            myGroups.addAll(groupData.list);
		            myGroupsAdapter.notifyDataSetChanged();
	        	}
	        }

			@Override
			public void onFailure(NetResult res, Object tag) {
			}
	    });
    }

     @Override
     public void onMessageRemindCountChange(int messageRemindCount, int messageTypeId) {
        // Only changes with message type 1000 update this badge; all other types are ignored.
        if(messageTypeId == 1000) {
            renderMessageNotificationView(messageRemindCount);
        } 
    }



    public void addGroup(GroupDetail group) {
        // Appends without checking for duplicates.
        myGroups.add(group);
        myGroupsAdapter.notifyDataSetChanged();
    }
    public void removeGroup(GroupDetail group) {
        // Removes the first element equal to group under its equals; nothing changes if none
        // matches.
        myGroups.remove(group);
        myGroupsAdapter.notifyDataSetChanged();
    }
}
