/*
 * Backs a paged list for picking friends to mention, mixing section title rows with user rows, and
 * mirrors each checked user as a removable chip in a shared FloatLayout. getData fetches one page
 * per call from NetService, advances offset and updates hasMore, which is pushed to the registered
 * AtListView to drive its load-more footer. Clicking a row or a chip toggles the checked flag on
 * an AtDataWraper. The same wrapper object is reused across pages and chips, so the row and the
 * chip stay in step.
 */
package com.jalsania.projectA.qq.at;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.at.AtActivity.AtDataWraper;
import com.jalsania.projectA.qq.data.entity.AtFriends;
import com.jalsania.projectA.qq.data.entity.User;
import com.jalsania.projectA.qq.network.NetHelper;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;
import com.jalsania.projectA.qq.utils.widget.FloatLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AtAdapter extends BaseAdapter {

    interface OnItemClickedListener {
        void onItemClickedChanged(AtDataWraper data);
    }

    /**
     * Page size requested per call; a reply with fewer follows than this marks the end of paging.
     */
    protected static final int LIMIT = 10;

    protected List<AtDataWraper> datas;
    /**
     * Wrappers from the recent-contacts section of the first page, kept so the same users are not
     * listed a second time among the follows that come after.
     */
    protected List<AtDataWraper> latestDatas;
    protected LayoutInflater inflater;
    protected Context context;

    /**
     * Count of follows received so far, sent as the next request's offset; AtAdapter itself only
     * ever increases it.
     */
    protected int offset = 0;

    /**
     * Shared container of selected-user chips; each chip's tag is the AtDataWraper it stands for,
     * which getDataWraper and onItemClickedChanged both rely on.
     */
    protected FloatLayout selectedFloatLayout = null;

    protected AtListView listView = null;

    /**
     * Whether another page may exist; starts true so the first load-more is allowed.
     */
    protected boolean hasMore = true;

    public AtAdapter(Context context, FloatLayout selectedFloatLayout) {
        this.context = context;
        this.selectedFloatLayout = selectedFloatLayout;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        datas = new ArrayList<>();
        latestDatas = new ArrayList<>();
    }

    public List<AtDataWraper> getDatas() {
        return datas;
    }

    /**
     * Pushes the current hasMore into the list at once, so its footer matches state even if the
     * flag changed before registration; AtListView.setAdapter calls this.
     */
    public void registerListView(AtListView listView) {
        this.listView = listView;
        listView.setHasMore(hasMore);
    }

    public void unregisterListView() {
        listView = null;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    /**
     * The two types match the type values 0 (user row) and 1 (title row). ListView needs every
     * getItemViewType result to be below this count and recycles convertView only within one type,
     * so getDataView and getTitleView can each cast the tag to their own holder.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Keeps the flag and forwards it to the list when one is registered.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        if (listView != null) {
            listView.setHasMore(hasMore);
        }
    }

    public boolean isHasMore() {
        return hasMore;
    }

    @Override
    public int getItemViewType(int position) {
        return datas.get(position).type;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // type 1 marks a section title, anything else is a user row
        return datas.get(position).type == 1 ?
                getTitleView(datas.get(position).title, convertView, parent) :
                getDataView(datas.get(position), convertView, parent);
    }

    /**
     * Binds one user row through a cached DataViewHolder. The check mark's selected state mirrors
     * data.checked, so any toggle needs notifyDataSetChanged to redraw it. The click listener is
     * set again on each bind because a recycled view now stands for a different wrapper.
     */
    private View getDataView(final AtDataWraper data, View convertView, ViewGroup parent) {
        DataViewHolder dataVh;

        if (convertView != null) {
            dataVh = (DataViewHolder) convertView.getTag();
        } else {
            dataVh = new DataViewHolder();
            convertView = inflater.inflate(R.layout.item_at_listview, parent, false);

            dataVh.checked = (ImageView) convertView.findViewById(R.id.checked);
            dataVh.icon = (ImageView) convertView.findViewById(R.id.icon);
            dataVh.id = (TextView) convertView.findViewById(R.id.id);
            dataVh.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(dataVh);
        }

        dataVh.checked.setSelected(data.checked);
        ImageLoader.getInstance().displayImage(data.data.avatar, dataVh.icon);
        dataVh.name.setText(data.data.getUserNameFromHtml());
        dataVh.id.setText(String.valueOf(data.data.duoduoId));

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onItemClickedChanged(data);
            }
        });

        return convertView;
    }

    private View getTitleView(String title, View convertView, ViewGroup parent) {
        TitleViewHolder tvh;
        if (convertView == null) {
            tvh = new TitleViewHolder();
            convertView = inflater.inflate(R.layout.item_at_list_title, parent, false);
            tvh.title = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(tvh);
        } else {
            tvh = (TitleViewHolder) convertView.getTag();
        }

        tvh.title.setText(title);
        return convertView;
    }

    /**
     * Loads the page at offset. On the first page (offset 0) the list is rebuilt: if recent users
     * come back, they are placed between two title rows and remembered in latestDatas. Follows are
     * then appended unless already shown as recent. Offset grows by the full follows count,
     * skipped ones included, so the request position keeps pace with what was received. Example:
     * with LIMIT 10 and 7 follows returned on the first page, offset becomes 7 and hasMore turns
     * false.
     */
    public void getData() {
        NetService.getAtFriends(offset, LIMIT, new NetHandler<AtFriends>() {

            @Override
            public void onSuccess(NetResult netResult, AtFriends ResponseObject, Object userData) {
                if (offset == 0) {
                    datas.clear();
                    if (ResponseObject.latestAtUsers != null && ResponseObject.latestAtUsers.size() > 0) {
                        datas.add(new AtDataWraper("最近联系人"));
                        latestDatas.clear();
                        for (User user : ResponseObject.latestAtUsers) {
                            AtDataWraper dataWraper = new AtDataWraper(user);
                            datas.add(dataWraper);
                            latestDatas.add(dataWraper);
                        }

                        datas.add(new AtDataWraper("其他好友"));
                    }
                }

                if (ResponseObject.follows != null) {
                    for (User user : ResponseObject.follows) {
                        AtDataWraper dataWraper = getDataWraper(datas, user);
                        // For a user already shown as recent, getDataWraper hands back that same
                        // wrapper object, which latestDatas holds, so no second row is added.
                        if (!latestDatas.contains(dataWraper)) {
                            datas.add(dataWraper);
                        }
                    }

                    offset += ResponseObject.follows.size();
                    if (ResponseObject.follows.size() < LIMIT) {
                        setHasMore(false);
                    }
                } else {
                    setHasMore(false);
                }

                // Nothing was loaded at all: show the empty-state message and invalidate rather
                // than only signal a change.
                if (datas.size() == 0) {
                    datas.clear();
                    if (listView != null) {
                        listView.setEmptyView("你还没有关注任何人~");
                    }
                    notifyDataSetInvalidated();
                } else {
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish(Object userData) {
                // Ends the list's load-more state once the request finishes; the list may have
                // been unregistered in the meantime, hence the null check.
                super.onFinish(userData);
                if (listView != null) {
                    listView.stopLoadMore();
                }
            }

            @Override
            public void onFailure(NetResult netResult, Object userData) {
                NetHelper.onFailure(context, netResult);
            }
        });
    }

    /**
     * Finds the wrapper to reuse for a user so its checked state carries over: first among the
     * rows in the given list, then among the chips in selectedFloatLayout (a user picked earlier
     * but not yet reloaded into this list), and only when neither matches does it make a new one.
     */
    protected AtDataWraper getDataWraper(List<AtDataWraper> datas, User user) {
        for (AtDataWraper data : datas) {
            if (data.equals(user)) {
                return data;
            }
        }

        for (int index = 0, count = selectedFloatLayout.getChildCount(); index < count; index++) {
            AtDataWraper data = (AtDataWraper) selectedFloatLayout.getChildAt(index).getTag();
            if (data.equals(user)) {
                return data;
            }
        }

        return new AtDataWraper(user);
    }

    /**
     * Toggles selection for a user row and keeps the chips in sync. Unchecking removes the first
     * chip whose tag matches and hides the layout when none remain. Checking is refused with a
     * dialog once 10 chips exist, before the flag changes, so row and chips never disagree.
     * Otherwise a chip tagged with the wrapper is added.
     */
    public void onItemClickedChanged(final AtDataWraper data) {
        // only user rows (type 0) can be selected
        if (data.type != 0) {
            return;
        }

        if (data.checked) {
            data.checked = !data.checked;

            for (int index = 0, count = selectedFloatLayout.getChildCount(); index < count; index++) {
                View view = selectedFloatLayout.getChildAt(index);
                if (data.equals(view.getTag())) {
                    selectedFloatLayout.removeViewAt(index);
                    break;
                }
            }

            if (selectedFloatLayout.getChildCount() == 0) {
                selectedFloatLayout.setVisibility(View.GONE);
            }
        } else {
            if (selectedFloatLayout.getChildCount() >= 10) {
                UniversalDialog.showDefailtDialog(context, context.getResources().getString(
                        R.string.at_selected_too_more_friends));
                return;
            }

            data.checked = !data.checked;

            if (selectedFloatLayout.getVisibility() != View.VISIBLE) {
                selectedFloatLayout.setVisibility(View.VISIBLE);
            }

            TextView textView = (TextView) inflater.inflate(R.layout.item_at_list_selected, selectedFloatLayout, false);
            textView.setText(data.data.getUserNameFromHtml());
            textView.setTag(data);

            // A chip click clears the wrapper's flag directly and refreshes, so the row's check
            // mark clears too without passing through onItemClickedChanged.
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ((AtDataWraper) view.getTag()).checked = false;
                    notifyDataSetChanged();
                    selectedFloatLayout.removeView(view);
                    if (selectedFloatLayout.getChildCount() == 0) {
                        selectedFloatLayout.setVisibility(View.GONE);
                    }
                }
            });

            selectedFloatLayout.addView(textView);
        }

        // Redraws the rows so each check mark reflects the new flag.
        notifyDataSetChanged();
    }

    static class TitleViewHolder {
        public TextView title;
    }

    static class DataViewHolder {
        public ImageView icon;
        public ImageView checked;
        public TextView name;
        public TextView id;
    }
}
