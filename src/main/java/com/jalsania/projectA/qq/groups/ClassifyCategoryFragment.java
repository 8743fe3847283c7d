/*
 * Shows all group categories in a pull-to-refresh list. onCreate builds one list shared with the
 * adapter, and every later update clears and refills that same list in place. Once the activity
 * exists, cached JSON from the memory cache is shown if it parses to a non-empty category list;
 * otherwise the list view's refresh is started. The network fetch itself runs from onRefresh.
 */
package com.jalsania.projectA.qq.groups;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.alibaba.fastjson.JSON;
import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.data.entity.GroupCategory;
import com.jalsania.projectA.qq.data.entity.GroupCategorys;
import com.jalsania.projectA.qq.network.NetHelper;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.utils.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

// 全部分类
public class ClassifyCategoryFragment extends BaseFragment implements XListView.IXListViewListener {

    /**
     * Key under which the category JSON is looked up in the memory cache.
     */
    public static final String ALL_GROUP_CLASSIFY_CACHE = "all_group_classify_cache";

    private XListView listView;
    private List<GroupCategory> list;
    private ClassifyCategoryAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(null == list){
            list = new ArrayList<>();
        }

        // The adapter is given this list itself, so refreshData must edit it in place rather than
        // replace it.
        adapter = new ClassifyCategoryAdapter(getActivity(), list);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_category_classify, container ,false);
        listView = (XListView) rootView.findViewById(R.id.container_listview);

        listView.setPullRefreshEnable(true);
        // Pull-down refresh is on and load-more is off, so only onRefresh does work and onLoadMore
        // stays empty.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setFooterDividersEnabled(true);

        listView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Run after onCreateView, since the fallback calls listView, which is set by then.
        getCacheData();
    }

    private void getCacheData() {
        String cache = (String) NetService.getMemoryCacher().get(ALL_GROUP_CLASSIFY_CACHE);
        if(cache!=null){
            GroupCategorys bean = JSON.parseObject(cache, GroupCategorys.class);
            // A cache hit with at least one category is shown without a network call; a missing
            // cache, a null parse result or an empty list falls back to a refresh.
            if(bean!=null && bean.list!= null && bean.list.size()>0){
                refreshData(bean);
            }else {
                listView.performRefresh();
            }
        }else {
            listView.performRefresh();
        }
    }


    private void refreshData(GroupCategorys groups) {
        list.clear();
        list.addAll(groups.list);
        adapter.notifyDataSetChanged();
    }

    private void getListViewData(){
        NetService.getGroupClassify(this, new NetHandler<GroupCategorys>() {
            @Override
            public void onSuccess(NetResult result, GroupCategorys bean, Object tag) {
                // A response without a list leaves the current rows untouched, while an empty list
                // clears them.
                if(bean!=null && bean.list!=null){
                    refreshData(bean);
                }
            }

            @Override
            public void onFailure(NetResult result, Object tag) {
                NetHelper.onFailure(getActivity(), result);
            }

            @Override
            public void onFinish(Object tag) {
                super.onFinish(tag);
                // Stops the pull-to-refresh indicator in the finish callback; neither onSuccess
                // nor onFailure stops it themselves.
                listView.stopRefresh();
            }
        });
    }


    @Override
    public void onRefresh() {
        getListViewData();
    }

    @Override
    public void onLoadMore() {

    }
}
