/*
 * Shows a one-shot list of activity entries fetched from the network when the host activity is
 * created. A DataStatePromptView overlays the list: it shows loading before the request, then
 * error on failure or the result state after the adapter is refilled. Pull-to-refresh and paging
 * are turned off, so the only way to fetch again is the prompt view's reload callback.
 */
package com.jalsania.projectA.qq.main.index;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.data.entity.Gwactivities;
import com.jalsania.projectA.qq.data.entity.Gwactivity;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.prompt.DataStatePromptView;
import com.jalsania.projectA.qq.utils.widget.pulltorefresh.XListView;

import java.util.List;

public class IndexGwactivityFragment extends BaseFragment implements DataStatePromptView.IDataStateListener {

    private XListView xListView;
    private IndexGwactivityListAdapter adapter;
    private DataStatePromptView dataStatePromptView;

    public IndexGwactivityFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_index_gwactivity, container, false);
        dataStatePromptView = (DataStatePromptView) view.findViewById(R.id.data_state_prompt_view);
        dataStatePromptView.setListener(this);
        initListViewAndAdapter(inflater, view);
        return view;
    }

    private void initListViewAndAdapter(LayoutInflater inflater, View view) {
        xListView = (XListView) view.findViewById(R.id.index_gwactivity_list_view);
        // Both pull gestures are disabled, so the list never asks for more pages or a pull
        // refresh.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(false);
        adapter = new IndexGwactivityListAdapter(inflater, getActivity());

        xListView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading is shown first because the request is asynchronous and the list is empty until a
        // callback arrives.
        dataStatePromptView.setState(DataStatePromptView.STATE_LOADING);
        showGwactivities();
    }

    private void notifyDataSetChanged(List<Gwactivity> gwactivityList) {
        // Null and zero-length lists are handled alike, so an absent server list and an empty one
        // both set the empty text.
        if (gwactivityList == null || gwactivityList.size() == 0) {
            xListView.setEmptyView(getResources().getString(R.string.gwactivity_item_empty));
            dataStatePromptView.setState(DataStatePromptView.STATE_EMPTY);
        }
        // The adapter swaps a null list for a new empty one, so getCount returns 0 rather than
        // failing.
        adapter.refresh(gwactivityList);
        dataStatePromptView.setState(DataStatePromptView.STATE_OK);
    }

    private void showGwactivities() {
        NetService.getGwactivity(this, new NetHandler<Gwactivities>() {

            @Override
            public void onSuccess(NetResult netResult, Gwactivities data, Object customData) {
                // Collapses every empty outcome (no body, no list, zero items) into a single null
                // argument.
                if (data == null || data.activityList == null || data.activityList.size() == 0) {
                    notifyDataSetChanged(null);
                } else {
                    notifyDataSetChanged(data.activityList);
                }
            }

            @Override
            public void onFailure(NetResult netResult, Object customData) {
                // On failure the adapter keeps whatever it last held; only the prompt state
                // changes.
                dataStatePromptView.setState(DataStatePromptView.STATE_ERROR);
            }
        });
    }

    @Override
    public void onReloadDate() {
        // Retry from the prompt view sends the same request again; the state is then set by the
        // callbacks.
        showGwactivities();
    }


}
