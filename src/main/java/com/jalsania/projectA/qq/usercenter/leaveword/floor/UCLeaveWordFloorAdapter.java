/*
 * Supplies a floor's replies to the list view. Each row is a vertical LinearLayout wrapper that
 * holds a divider line and then a reply view. The reply view is created once per wrapper, kept in
 * the ViewHolder tag, and rebound on every getView call. The fragment owns the same List instance:
 * it changes the list and then calls notifyDataSetChanged.
 */
package com.jalsania.projectA.qq.usercenter.leaveword.floor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.data.entity.Comment;
import com.jalsania.projectA.qq.usercenter.leaveword.UCLeaveWordUIBuilder;

import java.util.List;

public class UCLeaveWordFloorAdapter extends BaseAdapter{

	Context context;
	List<Comment> list;
	LayoutInflater inflater;
	
	public UCLeaveWordFloorAdapter(Context context, List<Comment> list){
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	 /**
	  * Rebuilds the divider on each call, because its kind depends on the position (row 0 gets the
	  * arrow).
	  */
	 @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
		 	Comment comment = list.get(position);
		 	ViewHolder viewHolder;
	        if (convertView == null) {
	        	viewHolder = new ViewHolder();
	        	LinearLayout view = new LinearLayout(context);
	        	view.setOrientation(LinearLayout.VERTICAL);
	        	view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
	        	view.setBackgroundResource(R.color.white);
	        	// The reply view is inflated with the list as parent for layout params, but it is
	        	// only added to the wrapper below.
	        	viewHolder.comment = UCLeaveWordUIBuilder.buildReplyView(parent);
	        	
	            convertView = view;
	            convertView.setTag(viewHolder);
	        } else {
	        	viewHolder = (ViewHolder) convertView.getTag();
	        }
			View line = UCLeaveWordUIBuilder.buildLine(parent, position == 0);
			
	        // hasTime is always true here, so every reply row shows its time.
	        UCLeaveWordUIBuilder.setReplyViewData(viewHolder.comment, comment, true);
	        
	        LinearLayout v = (LinearLayout) convertView;
	        // A recycled wrapper still holds its old line and the reused reply view. Clearing it
	        // first keeps one line and one reply, and it detaches the reply view, because Android
	        // refuses to add a child that already has a parent.
	        v.removeAllViews();
	        v.addView(line);
	        v.addView(viewHolder.comment);
	        
	        return convertView;
	    }
	
	static class ViewHolder {
		View comment;
	}

}
