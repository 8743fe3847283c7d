/*
 * Backs a three-column grid of the user's groups, showing an icon, a shortened name and a role
 * badge. A tap opens the group, and a long press offers to leave it. Each notifyDataSetChanged
 * pads the list in place with empty-named placeholders until its size is a multiple of
 * COLUMNS_NUM, and notifyDataSetNotNullChanged strips them before notifying again. Leaving goes
 * through a confirm dialog, a network request, removal from the shared list and a rewrite of the
 * per-user group cache.
 */
package com.jalsania.projectA.qq.groups;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import co.valmetro.anynet.NetBean;
import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.alibaba.fastjson.JSON;
import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.GroupDetail;
import com.jalsania.projectA.qq.data.entity.GroupDetails;
import com.jalsania.projectA.qq.group.GroupActivity;
import com.jalsania.projectA.qq.network.NetHelper;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.utils.ImageUtil;
import com.jalsania.projectA.qq.utils.dialog.UniversalConfirmDialog;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;
import com.jalsania.projectA.qq.utils.widget.progressdialog.CustomProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class  MyGroupsAdapter extends BaseAdapter {

    public static final int COLUMNS_NUM = 3;

    private List<GroupDetail> groups = null;
    private LayoutInflater inflater = null;
    private Context context = null;
    private BaseFragment fragment;

    public MyGroupsAdapter(BaseFragment fragment, List<GroupDetail> groups) {
        this.fragment = fragment;
        // The caller's list is kept by reference and padded in place, so the caller sees the
        // placeholders too; null is replaced by a new empty list.
        this.groups = groups;
        context = fragment.getActivity();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (null == this.groups) {
            this.groups = new ArrayList<GroupDetail>();
        }
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public void notifyDataSetChanged() {
        // Seven groups leave spare 1, so 2 placeholders are added for 9 entries; six groups leave
        // spare 0, and nothing is added.
        int spare = groups.size() % COLUMNS_NUM;
        int needAddEmptyHolderCount = 0;
        if (spare != 0) {
            needAddEmptyHolderCount = COLUMNS_NUM - spare;
        }
        for (int i = 0; i < needAddEmptyHolderCount; i++) {
            // The empty name is how notifyDataSetNotNullChanged finds placeholders, and status 0
            // hides the role badge.
            GroupDetail groupDetail = new GroupDetail();
            groupDetail.status = 0;
            groupDetail.name = "";
            groups.add(groupDetail);
        }

        super.notifyDataSetChanged();
    }

    /**
     * Removes every entry with an empty or null name, including all padding, then notifies again,
     * which pads a non-empty list anew. For example, 7 groups padded to 9, after one leave, hold 6
     * real and 2 placeholders; stripping gives 6, and no padding is added.
     */
    public void notifyDataSetNotNullChanged() {
        List<GroupDetail> emptyDetails = new ArrayList<GroupDetail>();
        for (GroupDetail detail : groups) {
            if (TextUtils.isEmpty(detail.name)) {
                emptyDetails.add(detail);
            }
        }
        groups.removeAll(emptyDetails);
        if (groups.size() <= 0) {
            notifyDataSetInvalidated();
        } else {
            notifyDataSetChanged();
        }
    }


    @Override
    public GroupDetail getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final GroupDetail group = groups.get(position);

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gridview_my_groups, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.imageview_icon);
            holder.name = (TextView) convertView.findViewById(R.id.textview_name);
            holder.iconLayout = (FrameLayout) convertView.findViewById(R.id.framelayout_icon);
            holder.status = (ImageView) convertView.findViewById(R.id.imageview_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set every part of the cell, so a recycled cell keeps nothing from its
        // previous group; INVISIBLE keeps the icon's space in the grid.
        if (!TextUtils.isEmpty(group.icon)) {
            holder.iconLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(ImageUtil.getSmallImageUrl(group.icon), holder.icon
                    , Core.getInstance().getDefaultImageOption());
        } else {
            holder.iconLayout.setVisibility(View.INVISIBLE);
            holder.icon.setImageDrawable(null);
        }
        String groupName = group.name;
        // Names longer than 5 characters become their first 4 plus "...", so a 6-character name
        // shows 4 characters and the ellipsis.
        if (group.name.length() > 5) {
            groupName = group.name.substring(0, 4) + "...";
        }
        holder.name.setText(groupName);
        // Status 1 and 2 choose the groups_ceo and groups_deputy_ceo badges; any other value,
        // including the placeholders' 0, removes the badge from the layout.
        switch (group.status) {
            case 1:
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setImageResource(R.drawable.groups_ceo);
                break;
            case 2:
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setImageResource(R.drawable.groups_deputy_ceo);
                break;
            default:
                holder.status.setVisibility(View.GONE);
                break;
        }
        // Only entries with a positive id get click and long-click handling; others have both
        // listeners cleared, because a recycled view may still hold listeners from an earlier
        // group.
        if (group.id > 0) {
            GroupDetailOpenClickListener listener = new GroupDetailOpenClickListener(group);
            convertView.setOnClickListener(listener);
            convertView.setOnLongClickListener(listener);
        } else {
            convertView.setOnClickListener(null);
            convertView.setOnLongClickListener(null);
        }

        return convertView;
    }

    class GroupDetailOpenClickListener implements View.OnClickListener, View.OnLongClickListener {
        private GroupDetail groupDetail = null;

        public GroupDetailOpenClickListener(GroupDetail groupDetail) {
            this.groupDetail = groupDetail;
        }

        @Override
        public void onClick(View view) {
            GroupActivity.open(context, groupDetail);
        }

        @Override
        public boolean onLongClick(View arg0) {

            UniversalConfirmDialog dialog = new UniversalConfirmDialog(context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Id 10 is refused with a message, and no leave request is sent.
                    if (groupDetail.id == 10) {
                        UniversalDialog.showDefailtDialog(context, "无法退出该圈");
                    } else {
                        new CustomProgressDialog(context);
                        CustomProgressDialog.showDialog(context, "退出中..", true);
                        // The progress dialog shown above is dismissed in onFinish, not in the
                        // success or failure branches.
                        NetService.unJoinTtq(fragment, groupDetail.id, new NetHandler<NetBean>() {
                            @Override
                            public void onSuccess(NetResult result, NetBean bean, Object tag) {
                                UniversalDialog.showDefailtDialog(context, "退出成功");
                                // The group leaves the shared list, the remaining list is cached
                                // as GroupDetails JSON under "MY_GROUP_CACHE" plus the current
                                // user's duoduoId, and the grid is re-padded.
                                groups.remove(groupDetail);
                                GroupDetails details = new GroupDetails();
                                details.list = groups;
                                NetService.getCacher().put("MY_GROUP_CACHE" + Core.getInstance().getUser_2().duoduoId, JSON.toJSONString(details));
                                notifyDataSetNotNullChanged();
                            }

                            @Override
                            public void onFailure(NetResult result, Object tag) {
                                // Result code -4 also removes the group locally, but the cache is
                                // not rewritten.
                                if (result.getCode() == -4) {
                                    groups.remove(groupDetail);
                                    notifyDataSetNotNullChanged();
                                } else {
                                    NetHelper.onFailure(context, result);
                                }
                            }

                            @Override
                            public void onFinish(Object tag) {
                                CustomProgressDialog.dismissDialog();
                                super.onFinish(tag);
                            }
                        });
                    }
                }
            });
            dialog.showDialog("你真的要退出" + groupDetail.name + "吗？");
            // Returning true consumes the long press, so the click listener does not also fire.
            return true;
        }
    }

    static class ViewHolder {
        ImageView icon;
        FrameLayout iconLayout;
        TextView name;
        ImageView status;
    }

}
