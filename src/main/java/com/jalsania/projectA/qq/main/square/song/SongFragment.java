/*
 * Shows a pull-to-refresh, paged list of songs fetched through NetService.squareForKSong and drawn
 * by a SongAdapter that shares this fragment's list. onActivityCreated shows the loading state and
 * starts a refresh. Pulling down calls onRefresh, which resets paging and replaces the rows;
 * pulling up calls onLoadMore, which appends the next page. Paging state lives in offset, limit
 * and totalCount, which the fetch callbacks and the server's pager both update. A
 * DataStatePromptView switches between the loading, empty, error and content states.
 */
package com.jalsania.projectA.qq.main.square.song;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.data.entity.KSong;
import com.jalsania.projectA.qq.data.entity.Song;
import com.jalsania.projectA.qq.main.square.ISquareActionBarInterface;
import com.jalsania.projectA.qq.network.NetHelper;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.prompt.DataStatePromptView;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;
import com.jalsania.projectA.qq.utils.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

public class SongFragment extends BaseFragment implements ISquareActionBarInterface,
        XListView.IXListViewListener, DataStatePromptView.IDataStateListener {

    public static final String TAG = "SongFragment";

    private LayoutInflater inflater;
    private View rootView;
    private Context context;

    private DataStatePromptView dataStatePromptView;
    private XListView xListView;
    private SongAdapter adapter;
    /**
     * Created once and given to the adapter by reference; the fetch callbacks clear and fill this
     * same list, then notify the adapter.
     */
    private List<Song> list;

    /**
     * Start index of the next page to request; after each success it advances by limit, capped at
     * totalCount.
     */
    private int offset = 0;
    private int limit = 10;
    private int totalCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();

        // Keeps an existing list if onCreate runs again on the same instance.
        if (list == null) {
            list = new ArrayList<Song>();
        }

        // Built before onCreateView so the list view can be given its adapter there.
        adapter = new SongAdapter(context, list);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.song_fragment, container, false);

        dataStatePromptView = (DataStatePromptView) rootView.findViewById(R.id.data_state_prompt_view);
        dataStatePromptView.setListener(this);

        xListView = (XListView) rootView.findViewById(R.id.xlistview);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);
        xListView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        dataStatePromptView.setState(DataStatePromptView.STATE_LOADING);
        onRefresh();
    }

    private void loadData(boolean autoAddToList) {
        // Captured so the callbacks can tell whether offset has moved since this request was sent,
        // e.g. a refresh resetting offset to 0 while a load-more for offset 20 is still pending.
        final int offsetOld = offset;
        final boolean doAutoAddToList = autoAddToList;

        NetService.squareForKSong(this, offset, limit, new NetHandler<KSong>() {
            @Override
            public void onSuccess(NetResult netResult, KSong kSongData, Object userData) {

                // Drops a response whose request no longer matches the current offset, so a stale
                // page is never applied.
                if (offsetOld != offset) {
                    return;
                }

                if (kSongData == null) {
                    UniversalDialog.showDefailtDialog(context, "数据加载失败，请稍后再试");
                    return;
                }

                // The server's pager overrides local paging before the offset is advanced below.
                if (kSongData.pager != null) {
                    offset = kSongData.pager.offset;
                    limit = kSongData.pager.limit;
                    totalCount = kSongData.pager.totalCount;
                }

                // A refresh replaces the rows. Switching stack-from-bottom on and then off leaves
                // the list stacking from the top.
                if (doAutoAddToList) {
                    list.clear();

                    if (!xListView.isStackFromBottom()) {
                        xListView.setStackFromBottom(true);
                    }
                    xListView.setStackFromBottom(false);
                }

                // Any non-empty page keeps load-more enabled; an empty page disables it.
                if (kSongData != null && kSongData.list != null && kSongData.list.size() > 0) {
                    list.addAll(kSongData.list);
                    xListView.setHasMore(true);
                } else {
                    xListView.setHasMore(false);
                }

                // Example: the pager reports offset 20, limit 10 and totalCount 25, giving 30,
                // which is capped to 25.
                offset = offset + limit;
                if (offset > totalCount) {
                    offset = totalCount;
                }

                adapter.notifyDataSetChanged();

                // Checked after the merge, so an empty refresh shows the empty state rather than
                // stale content.
                if (list == null || list.size() <= 0) {
                    dataStatePromptView.setState(DataStatePromptView.STATE_EMPTY);
                } else {
                    dataStatePromptView.setState(DataStatePromptView.STATE_OK);
                }
            }

            @Override
            public void onFailure(NetResult netResult, Object userData) {
                // After a failed refresh with an unchanged offset, offset falls back to the number
                // of rows still shown, e.g. 30 rows set it back to 30 after onRefresh set it to 0,
                // so load-more continues after them.
                if (doAutoAddToList && offsetOld == offset) {
                    offset = list.size();
                }
                // The prompt view is passed only when no rows are shown: an empty screen switches
                // to the error state, while a filled list keeps its rows.
                if (list == null || list.size() <= 0) {
                    NetHelper.onFailure(context, netResult, dataStatePromptView);
                } else {
                    NetHelper.onFailure(context, netResult);
                }
            }

            @Override
            public void onFinish(Object userData) {
                // Stops both indicators whichever one started the request.
                super.onFinish(userData);
                xListView.stopRefresh();
                xListView.stopLoadMore();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Offset and totalCount are reset before fetching; limit keeps the last value from the
        // pager.
        offset = 0;
        totalCount = 0;
        loadData(true);
    }

    @Override
    public void onLoadMore() {
        // Fetches from the current offset and appends to the existing rows.
        loadData(false);
    }

    @Override
    public void onReloadDate() {
        // A retry from the prompt view restarts as a full refresh.
        onRefresh();
    }

    @Override
    public boolean isSubmitVisible() {
        return false;
    }

    @Override
    public final boolean isMoreOperationVisible() {
        return false;
    }

    @Override
    public void submitClick(View anchor, View actionBar) {

    }

    @Override
    public void moreOperationClick(View anchor, View actionBar) {

    }

}
