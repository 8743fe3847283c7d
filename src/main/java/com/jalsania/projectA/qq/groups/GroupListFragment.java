/*
 * Shows the groups of one category in a pull-to-refresh list. onCreate reads the category id and
 * title from the hosting activity's intent, and the id then selects both the memory-cache key and
 * the network request. In onCreateView, cached JSON for that key is shown if it holds at least one
 * group; otherwise the list's refresh is started. onRefresh fetches the groups and hands them to
 * CategoryGroupAdapter.
 */
package com.jalsania.projectA.qq.groups;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.alibaba.fastjson.JSON;
import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.data.entity.GroupCategory;
import com.jalsania.projectA.qq.data.entity.GroupClassifyList;
import com.jalsania.projectA.qq.data.entity.GroupDetail;
import com.jalsania.projectA.qq.network.NetHelper;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.utils.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

public class  GroupListFragment extends BaseFragment implements View.OnClickListener,XListView.IXListViewListener {

    public static final String ALL_CLASSIFY_GROUP_LIST_CACHE = "ALL_GROUP_CACHE";


    /**
     * Per-category key: classify id 7 gives "ALL_GROUP_CACHE_7", and a missing id gives the suffix
     * -1.
     */
    public static String getCacheKey(int classify_id) {
        return ALL_CLASSIFY_GROUP_LIST_CACHE + "_" + classify_id;
    }

    private CategoryGroupAdapter adapter;
    private XListView listView;
    private int classifyId;
    private String title;
    private List<GroupCategory> categories;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getActivity().getIntent();
        // -1 when the extra is absent, and the title below is null if its extra is missing.
        classifyId = intent.getIntExtra("classify_id", -1);
        title = intent.getStringExtra("classify_title");
        categories = new ArrayList<GroupCategory>();

        adapter = new CategoryGroupAdapter(getActivity());
        ((ActionBarActivity)getActivity()).setTitle(title);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_category_list, container, false);
        listView = (XListView)rootView.findViewById(R.id.container_listview);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);

        // Called here, once listView has its adapter and listener, because the fallback starts a
        // refresh on listView.
        getCacheData();

        return rootView;
    }


    private void getCacheData() {
        String cache = (String) NetService.getMemoryCacher().get(getCacheKey(classifyId));
        if(cache!=null){
            GroupClassifyList bean = JSON.parseObject(cache, GroupClassifyList.class);
            if(bean!=null&&bean.list!= null&& bean.list.size()>0){
                refreshData(bean.list);
            }else {
                listView.performRefresh();
            }
        }else {
            listView.performRefresh();
        }
    }

    private void initListViewData(){

        NetService.getClassifyGroupList(this, classifyId, new NetHandler<GroupClassifyList>() {
            @Override
            public void onSuccess(NetResult result, GroupClassifyList bean, Object tag) {
                // A null list becomes an empty one, so a response without groups clears the rows
                // instead of leaving stale ones.
                refreshData(bean.list != null ? bean.list : new ArrayList<GroupDetail>());
            }

            @Override
            public void onFailure(NetResult result, Object tag) {
                NetHelper.onFailure(getActivity(), result);
            }

            @Override
            public void onFinish(Object tag) {
                super.onFinish(tag);
                listView.stopRefresh();
            }
        });
    }

    private void refreshData(List<GroupDetail> list) {
        // Swaps the adapter's list reference and redraws; the list passed in is not copied.
        adapter.setGroups(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Any view that has this fragment as its click listener closes the hosting activity.
        getActivity().finish();
    }

    @Override
    public void onRefresh() {
        initListViewData();

    }

    @Override
    public void onLoadMore() {

    }
}
