/*
 * Draws each Floor as one list row: the floor view, then a vertical container of its delivered
 * comments, with a "more" view when the floor has more comments than were delivered. Row views
 * come from UCLeaveWordUIBuilder and are kept in a ViewHolder. Every call empties the row and adds
 * them back, and the comment container is rebuilt from scratch. Taps open UCLeaveWordFloorActivity
 * for the floor, aimed at one comment when a reply is tapped.
 */
package com.jalsania.projectA.qq.usercenter.leaveword;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.data.entity.Floor;
import com.jalsania.projectA.qq.usercenter.leaveword.floor.UCLeaveWordFloorActivity;
import com.jalsania.projectA.qq.utils.DimenHelper;

import java.util.List;

public class UCLeaveWordAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    List<Floor> list;
    /**
     * 10dp converted to pixels once, then used as padding on floor and reply views.
     */
    int ten;

    public UCLeaveWordAdapter(Context context, List<Floor> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
        ten = DimenHelper.dp2Px(10, context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, but getView reads the list directly.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final Floor floor = list.get(position);
        ViewHolder viewHolder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.item_uc_leave_word, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.floor = UCLeaveWordUIBuilder.buildFloorView(parent);
            viewHolder.floor.setPadding(ten, ten, ten, ten);
            LinearLayout commentLayout = new LinearLayout(context);
            commentLayout.setOrientation(LinearLayout.VERTICAL);
            viewHolder.comments = commentLayout;
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        ViewGroup root = (ViewGroup) view;
        // The recycled row is emptied so the holder's views can be added back below in a fixed
        // order: floor first, then comments.
        root.removeAllViews();

        final View.OnClickListener onClickFloor = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = UCLeaveWordFloorActivity.getIntent(context, floor, -1);
                context.startActivity(intent);
            }
        };

        UCLeaveWordUIBuilder.setFloorViewData(viewHolder.floor, floor);
        if (floor.comments != null && floor.comments.size() > 0) {
            viewHolder.comments.setVisibility(View.VISIBLE);
            viewHolder.comments.removeAllViews();
            boolean isFirstLine = false;
            // Undelivered comments get a leading line and a more view showing the difference:
            // commentCount 5 with 3 delivered comments shows 2.
            if (floor.commentCount > floor.comments.size()) {
                isFirstLine = true;
                viewHolder.comments.addView(UCLeaveWordUIBuilder.buildLine(parent, true));
                View moreView = UCLeaveWordUIBuilder.buildMoreView(parent, floor.commentCount - floor.comments.size());
                moreView.setOnClickListener(onClickFloor);
                viewHolder.comments.addView(moreView);
            }

            for (int i = 0, length = floor.comments.size(); i < length; i++) {
                // Only the first line in the container gets true: the more view's line when there
                // is one, otherwise the first reply's line.
                View line = UCLeaveWordUIBuilder.buildLine(parent, (i == 0 && !isFirstLine));
                View replyView = UCLeaveWordUIBuilder.buildReplyView(parent);
                replyView.setPadding(ten, ten, ten, ten);
                UCLeaveWordUIBuilder.setReplyViewData(replyView, floor.comments.get(i), false);
                // Passed to the floor activity so it opens at this comment. Floor and more-view
                // taps pass -1 instead.
                final int cid = floor.comments.get(i).id;
                View.OnClickListener listener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = UCLeaveWordFloorActivity.getIntent(context, floor, cid);
                        context.startActivity(intent);
                    }
                };
                replyView.setOnClickListener(listener);
                viewHolder.comments.addView(line);
                viewHolder.comments.addView(replyView);
            }

        } else {
            viewHolder.comments.setVisibility(View.GONE);
        }

        root.addView(viewHolder.floor);
        viewHolder.floor.setOnClickListener(onClickFloor);
        if (viewHolder.comments != null) {
            root.addView(viewHolder.comments);
        }

        return view;
    }

    static class ViewHolder {
        View floor;
        ViewGroup comments;
    }
}
