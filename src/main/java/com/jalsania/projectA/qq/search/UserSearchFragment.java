/*
 * Searches for users by a typed number and lists the matches. Submitting the action-bar SearchView
 * calls onSearch, which shows a progress dialog and queries the server. The returned friend list
 * goes to refresh, which replaces userList and notifies the adapter, and the dialog is dismissed
 * when the request finishes. Paging is off on the list, so the XListView callbacks do nothing.
 */
package com.jalsania.projectA.qq.search;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.data.entity.UCUserFriend;
import com.jalsania.projectA.qq.data.entity.UCUserFriends;
import com.jalsania.projectA.qq.network.NetHelper;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.usercenter.content.UCUserFriendDefaultListAdapter;
import com.jalsania.projectA.qq.utils.widget.progressdialog.CustomProgressDialog;
import com.jalsania.projectA.qq.utils.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

public class UserSearchFragment extends BaseFragment implements XListView.IXListViewListener{
    
    private XListView userListView;

    private UCUserFriendDefaultListAdapter userAdapter;

    private List<UCUserFriend> userList = new ArrayList<UCUserFriend>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_friend, menu);
        ((ActionBarActivity) getActivity()).setTitle("搜索好友");
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint("请输入多多号");
        // Expanding the item opens the search field right away instead of showing only an icon.
        MenuItemCompat.expandActionView(searchItem);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                onSearch(query);
                return true;
            }
            @Override
            public boolean onQueryTextChange(String query) {
                // Only submit searches; returning false leaves typing to SearchView.
                return false;
            }
        });
        
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_user, container, false);
        initUserListView(view);
        return view;
    }
    
    private void initUserListView(View view) {
        userListView = (XListView) view.findViewById(R.id.search_user_x_list_view);
        // Both pull gestures are disabled; results arrive as a single list with no paging state.
        userListView.setPullLoadEnable(false);
        userListView.setPullRefreshEnable(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built here, after onCreateView has set userListView, and it is given
        // userList, which refresh fills. A search's result handling needs this step to have run,
        // since refresh notifies userAdapter.
        userAdapter = new UCUserFriendDefaultListAdapter(getActivity(), userList);
        userListView.setAdapter(userAdapter);
        performSearch();
    }

    /**
     * 读取通过Intent传入的搜索内容
     */
    private void performSearch() {
        // The extra is read from the host activity's intent under
        // UserSearchActivity.KEY_SEARCH_CONTENT.
        String searchContent = getActivity().getIntent().getStringExtra(UserSearchActivity.KEY_SEARCH_CONTENT);
        if (TextUtils.isEmpty(searchContent)) {
        }
    }
    /**
     * 刷新整个ListView
     *
     * @param friendList
     */
    private void refresh(List<UCUserFriend> friendList, boolean isDelete) {
        // Old results are cleared first, so both an empty response and a failure leave an empty
        // list.
        userList.clear();
        if (friendList != null && !friendList.isEmpty()) {
            userList.addAll(friendList);
        } else {
            // isDelete picks the empty text: a successful but empty search shows the not-found
            // message, and a failure shows an empty string.
            if (!isDelete) {
                userListView.setEmptyView(getResources().getString(R.string.search_user_search_tip_empty));
            } else {
                userListView.setEmptyView("");
            }
        }
        userAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    public void onSearch(String keywords){
        CustomProgressDialog.showDialog(getActivity(), "", false);
        NetService.queryUser(this, 0, -1, keywords, new NetHandler<UCUserFriends>() {

            @Override

            public void onSuccess(NetResult result, UCUserFriends friends, Object tag) {
                // A null response body becomes a null list, which refresh treats like an empty
                // result, showing the not-found text.
                List<UCUserFriend> friendList = null;
                    if (friends != null) {
                        friendList = friends.friendList;
                    }
                    refresh(friendList, false);
            }
            @Override

            public void onFailure(NetResult result, Object tag) {
                NetHelper.onFailure(getActivity(), result);
                // A failure is reported through NetHelper and then clears the list with no
                // not-found text.
                refresh(null, true);
            }
            @Override
            public void onFinish(Object tag) {
                super.onFinish(tag);
                // Dismissing here closes the dialog opened at the start of onSearch.
                CustomProgressDialog.dismissDialog();
            }
        });
    }
}
