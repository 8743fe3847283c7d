/*
 * Pages album items for either one user or one topic, keeping every fetched item in a growing list
 * that callers and adapters share. getPage serves a window of limit items from that list when it
 * already holds enough; otherwise it requests the next server page and runs again once the results
 * are appended. pagerOffset counts the items fetched so far and pagerTotalCount holds the server's
 * total; comparing them decides whether more can be fetched. Every getPage outcome reports through
 * OnGetItems, and onFinal follows the result or failure callback.
 */
package com.jalsania.projectA.qq.topic.album;

import android.content.Context;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.data.entity.TopicAlbum;
import com.jalsania.projectA.qq.data.entity.TopicAlbumDetail;
import com.jalsania.projectA.qq.network.NetHelper;
import com.jalsania.projectA.qq.network.NetService;

import java.util.ArrayList;
import java.util.List;

public class TopicAlbumDatas {
    private Context context;
    private List<TopicAlbumDetail.TopicAlbumItem> items;
    private final int limit;
    private int pagerOffset = 0;
    /**
     * Starts equal to limit, and the constructor and reset set it to limit again, so the first
     * netHasMore check passes and a request is made. After a response it holds the server's total
     * count.
     */
    private int pagerTotalCount = 100;
    private Integer topicId;
    /**
     * The factory methods set exactly one of userId and topicId; the other goes to the request as
     * null.
     */
    private Integer userId;

    public interface OnGetItems {
        public void onEmpty();

        public void onFailure(NetResult netResult);

        public void onFinal();

        public void onGetItems(List<TopicAlbumDetail.TopicAlbumItem> items, boolean hasMore);
    }

    public List<TopicAlbumDetail.TopicAlbumItem> getItems() {
        return this.items;
    }

    private TopicAlbumDatas(Context context, int limit, Integer userId, Integer topicId) {
        this.context = context;
        this.limit = limit;
        this.pagerTotalCount = limit;
        this.userId = userId;
        this.topicId = topicId;
        this.items = new ArrayList<>();
    }

    public static TopicAlbumDatas buildUserTopicAlbum(Context context, int limit, int userId) {
        return new TopicAlbumDatas(context, limit, Integer.valueOf(userId), null);
    }

    public static TopicAlbumDatas buildTopicAlbum(Context context, int limit, int topicId) {
        return new TopicAlbumDatas(context, limit, null, Integer.valueOf(topicId));
    }

    /**
     * Returns to the state right after construction: no cached items and a request allowed. The
     * list is cleared in place, so everyone holding getItems sees it empty too.
     */
    public void reset() {
        this.pagerOffset = 0;
        this.pagerTotalCount = this.limit;
        this.items.clear();
    }

    /**
     * offset is an index into the cached list. With limit 9 and 20 items cached, getPage(9) serves
     * items 9 to 17 and reports more because index 18 exists. With exactly offset + limit items
     * cached, the strict comparison falls through to the network check. Only when nothing more can
     * be fetched is the tail served, with hasMore false.
     */
    public void getPage(int offset, OnGetItems onGetItems) {
        int beginIndex = offset;
        int endIndex = beginIndex + this.limit;
        if (this.items.size() > endIndex) {
            // subList returns a view backed by items, not a copy.
            onGetItems.onGetItems(this.items.subList(beginIndex, endIndex), cacheHasMore(endIndex) || netHasMore());
            onGetItems.onFinal();
        } else if (netHasMore()) {
            getNetTopicAlbum(offset, onGetItems);
        } else if (this.items.size() > beginIndex) {
            onGetItems.onGetItems(this.items.subList(beginIndex, this.items.size()), false);
            onGetItems.onFinal();
        } else {
            onGetItems.onEmpty();
            onGetItems.onFinal();
        }
    }

    protected void getNetTopicAlbum(final int offset, final OnGetItems onGetItems) {
        // The request uses pagerOffset rather than the caller's offset, so it always asks for the
        // items after the last ones fetched.
        NetService.getOnesTopicAlbum(this.context, this.userId, Integer.valueOf(this.pagerOffset), Integer.valueOf(this.limit), this.topicId, new NetHandler<TopicAlbum>() {
            public void onSuccess(NetResult netResult, TopicAlbum topicAlbum, Object tag) {
                // An empty page leaves both counters unchanged.
                if (topicAlbum.list == null || topicAlbum.list.size() <= 0) {
                    onGetItems.onEmpty();
                    onGetItems.onFinal();
                    return;
                }
                TopicAlbumDatas.this.items.addAll(topicAlbum.getAlbumItems());
                TopicAlbumDatas.this.pagerTotalCount = topicAlbum.pager.totalCount;
                // pagerOffset advances by the size of the raw list the server returned.
                TopicAlbumDatas.this.pagerOffset = TopicAlbumDatas.this.pagerOffset + topicAlbum.list.size();
                // Running getPage again serves the requested window from the enlarged cache, or
                // starts another request if the cache is still short.
                TopicAlbumDatas.this.getPage(offset, onGetItems);
            }

            public void onFailure(NetResult netResult, Object tag) {
                // With nothing cached, only the callback hears of the failure; with cached items,
                // NetHelper is told as well, with the context, before the callback.
                if (TopicAlbumDatas.this.items == null || TopicAlbumDatas.this.items.size() <= 0) {
                    onGetItems.onFailure(netResult);
                    onGetItems.onFinal();
                    return;
                }
                NetHelper.onFailure(TopicAlbumDatas.this.context, netResult);
                onGetItems.onFailure(netResult);
                onGetItems.onFinal();
            }
        });
    }

    private boolean cacheHasMore(int endIndex) {
        if (endIndex < this.items.size()) {
            return true;
        }
        return false;
    }

    public boolean netHasMore() {
        if (this.pagerOffset < this.pagerTotalCount) {
            return true;
        }
        return false;
    }
}
