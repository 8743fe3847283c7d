/*
 * Screen for choosing friends to mention, shown in a pull-to-refresh list whose adapter switches
 * between the full friend list and search results. Both adapters receive the same FloatLayout,
 * whose children carry AtDataWraper tags for the chosen entries. Query text submitted in the
 * action-bar SearchView loads results through the search adapter; clearing or closing the search
 * returns to the full list. Pressing back collects the users from the FloatLayout children into
 * the result intent and finishes with RESULT_OK. The activity listens to Core for user-info
 * changes between onCreate and onDestroy.
 */
package com.jalsania.projectA.qq.at;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseSwipeBackActivity;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.User;
import com.jalsania.projectA.qq.utils.widget.FloatLayout;
import com.jalsania.projectA.qq.utils.widget.pulltorefresh.XListView;

import java.util.ArrayList;


public class AtActivity extends BaseSwipeBackActivity implements XListView.IXListViewListener, View
        .OnClickListener,Core.IUserInfoChangedListener {
    /**
     * Extra key under which the chosen users are returned as a Parcelable list.
     */
    public static final String SELECTED_FRIENDS = "SELECTED_FRIENDS";
    public static final int MAX_SELECTED_COUNT = 10;

    private AtListView atListView = null;
    private FloatLayout selectedFloatLayout = null;
    private AtAdapter atAdapter;
    private AtSearchAdapter searchAdapter;
    private AtAdapter currentAdapter = null;


    /**
     * 选中的好友列表中对象的包装
     */
    public static class AtDataWraper{

        /**
         * A wrapper is either a user row or a section title row.
         */
        public static final int  TYPE_DATA = 0,TYPE_TITLE = 1;

        public int type = -1;

        public boolean checked = false;

        public User data;
        public String title;

        public AtDataWraper(User model) {
            this.data = model;
            type = TYPE_DATA;
        }

        public AtDataWraper(String title) {
            this.title = title;
            type = TYPE_TITLE;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null)
                return false;
            if (o instanceof User && type==TYPE_DATA){
                User user = (User)o;
                if (user.id==data.id)
                    return true;
            }
            if (o instanceof AtDataWraper && type==TYPE_DATA) {
                AtDataWraper wraper = (AtDataWraper)o;
                if (wraper.type==TYPE_DATA&&wraper.data.id == data.id)
                    return true;
            }
            return super.equals(o);
        }
    }


    /**
     * 获取打开此Activity的Intent
     *
     * @param context
     * @return
     */
    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, AtActivity.class);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends);
        // Views must be found first because both adapters are built around selectedFloatLayout.
        findviews();

        atAdapter = new AtAdapter(this,selectedFloatLayout);
        // The search adapter also gets the main adapter; it is passed where an AtAdapter is
        // expected, so either can be the current adapter.
        searchAdapter = new AtSearchAdapter(this,atAdapter,selectedFloatLayout);

        atListView.setXListViewListener(this);
        setCurrentAdapter(atAdapter);
        currentAdapter.getData();
        // Registration is undone in onDestroy.
        Core.getInstance().addUserInfoChangedListener(this);
        getSupportActionBar().setTitle("确定");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Core.getInstance().removeUserInfoChangedListener(this);
    }

    /**
     * 设置当前列表显示哪个Adapter的数据
     */
    private void setCurrentAdapter(AtAdapter adapter){
        currentAdapter = adapter;
        atListView.setAdapter(currentAdapter);
    }



    @Override
    public void onBackPressed() {
        // backAndConfirm sets the result and finishes before the default back handling runs.
        backAndConfirm();
        super.onBackPressed();
    }

    private void backAndConfirm(){
        int count = selectedFloatLayout.getChildCount();
        ArrayList<Parcelable> temp = new ArrayList<>();
        for (int i =0 ;i<count;i++){
            // Every child of the float layout must carry an AtDataWraper tag; its User is added
            // directly to the Parcelable list.
            temp.add(((AtDataWraper)selectedFloatLayout.getChildAt(i).getTag()).data);
        }
        // The inherited no-argument getIntent returns the launching intent, which is reused as the
        // result.
        Intent intent = getIntent();
        intent.putParcelableArrayListExtra(AtActivity.SELECTED_FRIENDS,temp);
        setResult(RESULT_OK,intent);
        finish();
    }




    private void findviews() {
        atListView = (AtListView) findViewById(R.id.friends_listview);
        selectedFloatLayout = (FloatLayout) findViewById(R.id.selected_list);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.at, menu);
        MenuItem searchItem= menu.findItem(R.id.menu_at_search);
        //搜索View
        SearchView mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // An emptied query restores the full list; returning false otherwise leaves the
                // change to the SearchView default.
                if (newText.length() == 0&&currentAdapter!=atAdapter) {
                    setCurrentAdapter(atAdapter);
                    return true;
                }
                return false;
            }
        });
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                if (currentAdapter!=atAdapter)
                    setCurrentAdapter(atAdapter);
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * 搜索
     * @param keywords
     */
    private void search(String keywords){
        // Null or empty keywords only switch back to the full list, without a search.
        if (TextUtils.isEmpty(keywords)){
            if (currentAdapter != atAdapter){
                setCurrentAdapter(atAdapter);
            }
            return;
        }
        searchAdapter.setSearchKeyword(keywords);
        if (currentAdapter != searchAdapter)
            setCurrentAdapter(searchAdapter);
        searchAdapter.getData();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Loads more for whichever adapter is showing, so paging follows search mode.
        currentAdapter.getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            default:
                break;
        }
    }

    @Override
    public void onUserInfoChanged(Object data) {
        // Reloads only when a user is available, the full list is showing and it is still empty,
        // retrying a first load that found nothing.
        if (Core.getInstance().getUser_2()!=null&&currentAdapter==atAdapter&&atAdapter.getCount()==0)
            currentAdapter.getData();
    }
}
