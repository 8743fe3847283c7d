/*
 * Runs a paged friend search by keyword, reusing AtAdapter's rows, chips and selection logic.
 * setSearchKeyword must be called before loading, and it resets paging. Wrappers are looked up in
 * the main adapter first, so checking a user in the search results also checks them in the full
 * list.
 */
package com.jalsania.projectA.qq.at;

import android.content.Context;
import android.text.TextUtils;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.at.AtActivity.AtDataWraper;
import com.jalsania.projectA.qq.data.entity.AtSearchResult;
import com.jalsania.projectA.qq.data.entity.User;
import com.jalsania.projectA.qq.network.NetHelper;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.utils.widget.FloatLayout;

import java.util.List;

public class AtSearchAdapter extends AtAdapter {

    protected String searchKeyword = null;
    protected AtAdapter atAdapter = null;

    public AtSearchAdapter(Context context, AtAdapter atAdapter, FloatLayout floatLayout) {
        super(context, floatLayout);
        this.atAdapter = atAdapter;
    }

    /**
     * Starts a new search: clears rows and offset and re-enables load-more, so the next getData
     * fetches the first page.
     */
    public void setSearchKeyword(String keyword) {
        searchKeyword = keyword;
        offset = 0;
        datas.clear();
        setHasMore(true);
        notifyDataSetChanged();
    }

    @Override
    public void getData() {
        // With no keyword nothing is requested, but the load-more state is still ended so the list
        // does not keep waiting.
        if (TextUtils.isEmpty(searchKeyword)) {
            if (listView != null) {
                listView.stopLoadMore();
            }
            return;
        }

        NetService.getAtSearchFriends(searchKeyword, offset, LIMIT, new NetHandler<AtSearchResult>() {

            @Override
            public void onSuccess(NetResult netResult, AtSearchResult followList, Object userData) {
                if (followList.users != null && followList.users.size() != 0) {
                    for (User user : followList.users) {
                        datas.add(getDataWraper(datas, user));
                    }
                    offset += followList.users.size();
                    notifyDataSetChanged();
                }

                // A short or empty page ends paging. Example: a first page of 4 users sets offset
                // to 4 and hasMore to false, while an empty first page leaves offset at 0 and
                // shows the no-match message instead.
                if (followList.users == null || followList.users.size() < LIMIT) {
                    if (offset != 0) {
                        setHasMore(false);
                    } else {
                        listView.setEmptyView("木有找到相关用户");
                    }
                }
            }

            @Override
            public void onFinish(Object UserData) {
                super.onFinish(UserData);
                if (listView != null) {
                    listView.stopLoadMore();
                }
            }

            @Override
            public void onFailure(NetResult NetResult, Object UserData) {
                NetHelper.onFailure(context, NetResult);
            }
        });
    }

    @Override
    protected AtDataWraper getDataWraper(List<AtDataWraper> datas, User user) {
        for (AtDataWraper data : atAdapter.getDatas()) {
            if (data.equals(user)) {
                return data;
            }
        }

        return super.getDataWraper(datas, user);
    }
}
