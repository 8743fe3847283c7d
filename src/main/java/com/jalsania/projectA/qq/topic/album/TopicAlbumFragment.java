/*
 * Shows a user's album as a three-column image grid built by hand inside a pull-to-refresh scroll
 * view. The user id comes from the hosting activity's intent, and a TopicAlbumDatas pager for that
 * user fetches nine items per page. Refresh clears the pager and the grid and loads from offset 0;
 * load-more asks the pager for the page at offset, which is the count of items already placed.
 * Each delivered batch becomes cells by calling the adapter's getView directly and adding the
 * views to row layouts, while a DataStatePromptView shows the empty, failure or normal state.
 * Tapping a cell opens the larger view with the same pager and that cell's position.
 */
package com.jalsania.projectA.qq.topic.album;

import android.annotation.SuppressLint;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.TopicAlbumDetail;
import com.jalsania.projectA.qq.network.NetHelper;
import com.jalsania.projectA.qq.prompt.DataStatePromptView;
import com.jalsania.projectA.qq.utils.DateHelper;
import com.jalsania.projectA.qq.utils.DimenHelper;
import com.jalsania.projectA.qq.utils.widget.pulltorefresh.XScrollView;

import java.util.List;

public class TopicAlbumFragment extends BaseFragment implements XScrollView.IXScrollViewListener {
    /**
     * Cells per row; also the divisor for the cell size and for the padding count.
     */
    private static final int MAX_COLUMNS = 3;
    private TopicAlbumAdapter adapter;
    /**
     * Width 0 with weight 1, so every cell, real or padding, takes an equal share of the row width
     * left after the leading divider.
     */
    private LinearLayout.LayoutParams columLayoutParams;
    /**
     * Column the next cell goes into, from 0 to 2; at 0 a new row is started.
     */
    private int columnsIndex;
    private LinearLayout currentRowLayout;
    private DataStatePromptView dataStatePromptView;
    private final int limit = 9;
    /**
     * Number of items already placed in the grid, and so the pager index of the next page to ask
     * for.
     */
    private int offset;
    private LinearLayout rowContainer;
    private LinearLayout.LayoutParams rowLayoutParams;
    /**
     * Count of completed rows; only its zero value is tested, to add the top divider once per
     * refresh.
     */
    private int rowsIndex;
    private TopicAlbumDatas topicAlbumDatas;
    private int userId;
    private XScrollView xScrollView;

    /**
     * Horizontal divider: full width and 5 dp tall. The vertical divider below is 5 dp wide and
     * full height.
     */
    LinearLayout.LayoutParams xLineParams = new LinearLayout.LayoutParams(-1, DimenHelper.dp2Px(5));
    LinearLayout.LayoutParams yLineParams = new LinearLayout.LayoutParams(DimenHelper.dp2Px(5), -1);

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint({"NewApi"})
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing extra gives user id 0.
        this.userId = getActivity().getIntent().getIntExtra("userId", 0);
        this.topicAlbumDatas = TopicAlbumDatas.buildUserTopicAlbum(getActivity(), 9, this.userId);
        View view = inflater.inflate(R.layout.fragment_topic_album, container, false);
        this.xScrollView = (XScrollView) view.findViewById(R.id.topic_album_container);
        this.xScrollView.setPullRefreshEnable(true);
        this.xScrollView.setPullLoadEnable(true);
        this.xScrollView.setIXScrollViewListener(this);
        // The logged-in user's own album uses a different empty-state layout; other users get the
        // default view with a fixed empty message.
        if (Core.getInstance().isLoginUser(this.userId)) {
            this.dataStatePromptView = new DataStatePromptView(getActivity()) {
                protected void creatEmptyViews(LayoutInflater inflater) {
                    this.emptyView = inflater.inflate(R.layout.view_my_topic_album_state_prompt_empty, this, false);
                    this.emptyPrompt = (TextView) this.emptyView.findViewById(R.id.empty_prompt);
                }
            };
        } else {
            this.dataStatePromptView = new DataStatePromptView(getActivity());
            this.dataStatePromptView.setEmptyPrompt(getResources().getString(R.string.topic_album_empty_tips));
        }
        ((FrameLayout) view.findViewById(R.id.content)).addView(this.dataStatePromptView, new LinearLayout.LayoutParams(-1, -1));
        this.dataStatePromptView.setListener(new DataStatePromptView.IDataStateListener() {
            public void onReloadDate() {
                TopicAlbumFragment.this.onRefresh();
            }
        });
        this.rowContainer = new LinearLayout(getActivity());
        this.rowContainer.setOrientation(1);
        this.rowContainer.setPadding(0, DimenHelper.dp2Px(5), 0, 0);
        this.xScrollView.setContentView(this.rowContainer);
        // Mode 2 is View.OVER_SCROLL_NEVER, which is available from API level 9.
        if (Build.VERSION.SDK_INT >= 9) {
            this.xScrollView.setOverScrollMode(2);
        }
        this.xScrollView.setIXScrollViewListener(this);
        this.xScrollView.setRefreshTime(DateHelper.getTime());
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Screen width minus 30 dp, split over three columns. For example, if dp2Px(30) is 90, a
        // 1080 px wide screen gives 330 px cells. The same value sets the row height, and it is
        // the size the adapter crops images to.
        int itemSize = (metric.widthPixels - DimenHelper.dp2Px(30)) / MAX_COLUMNS;
        // The adapter receives the pager's own list, so items appended by later pages are visible
        // to it without copying.
        this.adapter = new TopicAlbumAdapter(getActivity(), this.topicAlbumDatas.getItems(), itemSize);
        // notifyDataSetChanged in onGetItems reaches onChanged here and shows the normal state;
        // onInvalidated would show the empty state.
        this.adapter.registerDataSetObserver(new DataSetObserver() {
            public void onChanged() {
                super.onChanged();
                TopicAlbumFragment.this.dataStatePromptView.setState(DataStatePromptView.STATE_OK);
            }

            public void onInvalidated() {
                super.onInvalidated();
                TopicAlbumFragment.this.dataStatePromptView.setState(DataStatePromptView.STATE_EMPTY);
            }
        });
        this.columLayoutParams = new LinearLayout.LayoutParams(0, -1);
        this.columLayoutParams.weight = 1.0f;
        this.rowLayoutParams = new LinearLayout.LayoutParams(-1, itemSize);
        // The first load runs as a refresh once all views and the adapter exist.
        onRefresh();
        return view;
    }

    public void onRefresh() {
        loadData(true);
    }

    public void onLoadMore() {
        loadData(false);
    }

    private void loadData(boolean isRefresh) {
        // A refresh puts the grid back at the first cell and empties the pager's cache, so the
        // following getPage goes to the network.
        if (isRefresh) {
            this.rowsIndex = 0;
            this.columnsIndex = 0;
            this.offset = 0;
            this.topicAlbumDatas.reset();
            this.rowContainer.removeAllViews();
        }
        this.topicAlbumDatas.getPage(this.offset, new TopicAlbumDatas.OnGetItems() {
            public void onGetItems(List<TopicAlbumDetail.TopicAlbumItem> items, boolean hasMore) {
                TopicAlbumFragment.this.adapter.notifyDataSetChanged();
                // The old offset is the first new index, so showImages has to run before offset
                // advances. For example, offset 9 with 9 new items places positions 9 to 17, and
                // then offset becomes 18.
                TopicAlbumFragment.this.showImages(TopicAlbumFragment.this.offset, TopicAlbumFragment.this.offset + items.size());
                TopicAlbumFragment.this.offset = TopicAlbumFragment.this.offset + items.size();
                TopicAlbumFragment.this.dataStatePromptView.setState(DataStatePromptView.STATE_OK);
                TopicAlbumFragment.this.xScrollView.setHasMore(hasMore);
            }

            public void onFailure(NetResult netResult) {
                // With items already shown, the failure is only reported; with none, the prompt
                // view is passed so it can show the failure in place of the grid.
                if (TopicAlbumFragment.this.topicAlbumDatas.getItems().size() > 0) {
                    NetHelper.onFailure(TopicAlbumFragment.this.getActivity(), netResult);
                } else {
                    NetHelper.onFailure(TopicAlbumFragment.this.getActivity(), netResult, TopicAlbumFragment.this.dataStatePromptView);
                }
            }

            // Called after every outcome, so the pull-down and load-more indicators both stop,
            // whichever one started.
            public void onFinal() {
                TopicAlbumFragment.this.xScrollView.stopLoadMore();
                TopicAlbumFragment.this.xScrollView.stopRefresh();
            }

            public void onEmpty() {
                TopicAlbumFragment.this.dataStatePromptView.setState(DataStatePromptView.STATE_EMPTY);
                // Also turns off further load-more attempts.
                TopicAlbumFragment.this.xScrollView.setHasMore(false);
            }
        });
    }

    private void showImages(int beginIndex, int endIndex) {
        int i = beginIndex;
        while (i < endIndex) {
            addPictureItem(i);
            i++;
        }
        // Pad the last row with empty cells up to a full row.
        int fillUpItemCount = (MAX_COLUMNS - (endIndex - beginIndex) % MAX_COLUMNS) % MAX_COLUMNS;
        for (i = 0; i < fillUpItemCount; i++) {
            fillUpEmptyItem();
        }
    }

    private void addPictureItem(final int position) {
        // A new row starts at column 0. Only the first row after a refresh is preceded by a
        // horizontal divider, and every row begins with a vertical divider.
        if (this.columnsIndex == 0) {
            if (this.rowsIndex == 0) {
                this.rowContainer.addView(getXLine());
            }
            this.currentRowLayout = new LinearLayout(getActivity());
            this.currentRowLayout.setOrientation(0);
            this.currentRowLayout.addView(getYLine());
            this.rowContainer.addView(this.currentRowLayout, this.rowLayoutParams);
        }
        // No view is offered for recycling, so each cell is freshly inflated with its own holder;
        // the row serves as the parent only for inflation.
        View itemView = this.adapter.getView(position, null, this.currentRowLayout);
        this.currentRowLayout.addView(itemView, this.columLayoutParams);
        itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Passes the pager itself along with this cell's index in the pager's list,
                // captured when the cell was added.
                TopicAlbumLargerViewActivity.open(TopicAlbumFragment.this.getActivity(), TopicAlbumFragment.this.topicAlbumDatas, position);
            }
        });
        this.columnsIndex++;
        // After the third cell the row is complete, and the next cell starts a new one.
        if (this.columnsIndex == MAX_COLUMNS) {
            this.rowsIndex++;
            this.columnsIndex = 0;
        }
    }

    private void fillUpEmptyItem() {
        // A blank view with the same weight keeps the real cells in a short row at full cell
        // width.
        this.currentRowLayout.addView(new View(getActivity()), this.columLayoutParams);
    }

    private View getXLine() {
        View xLine = new View(getActivity());
        xLine.setBackgroundColor(getResources().getColor(R.color.universal_background));
        xLine.setLayoutParams(this.xLineParams);
        return xLine;
    }

    private View getYLine() {
        View yLine = new View(getActivity());
        yLine.setLayoutParams(this.yLineParams);
        yLine.setBackgroundColor(getResources().getColor(R.color.universal_background));
        return yLine;
    }
}
