/*
 * Screen for a single group, whose content is a GroupFragment placed in group_content. The
 * needToRefresh flag is set by onCreate, or by onNewIntent when the group id changes, and onResume
 * uses it to swap in a fresh fragment exactly once. It also turns swipe-back off while the sliding
 * menu is open, and passes join and exit events on to the menu fragment.
 */
package com.jalsania.projectA.qq.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseSwipeBackActivity;
import com.jalsania.projectA.qq.data.entity.GroupDetail;
import com.jalsania.projectA.qq.home.HomeActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * @Description 群主程序
 */
public class GroupActivity extends BaseSwipeBackActivity implements 
SlidingMenu.OnClosedListener,SlidingMenu.OnOpenedListener{

    private boolean needToRefresh = false;

    public static final String GROUP = "group";
    public static final String GROUP_ID="group.id";
    
    /**
     * 打开一个指定群.
     * 
     * @param context 上下文
     * @param group 群
     */
    public static void open(final Context context,final GroupDetail group) {
        // Sends the full group object and its id separately. onNewIntent compares only the id
        // extra.
        Intent intent = new Intent(context, GroupActivity.class);
        intent.putExtra(GROUP, group);
        intent.putExtra(GROUP_ID, group.id);
        context.startActivity(intent);
    }

    /**
     * 打开一个指定群.
     * 
     */
    public static void open(Context context,int groupId) {
        // Only the id is sent, so the receiving screen has no group object in its intent.
        Intent intent = new Intent(context, GroupActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        
        context.startActivity(intent);
        
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        // onResume, which always follows onCreate, creates the fragment.
        this.needToRefresh = true;
        
        getSupportActionBar().setTitle("");
    }

    @Override
    protected void onStart() {
        super.onStart();
        
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra counts as -1. For example, old 5 and new 7 trigger a refresh, while the
        // same id keeps the current intent and fragment.
        int newGroupId = intent.getIntExtra(GROUP_ID, -1); 
        int oldGroupId = getIntent().getIntExtra(GROUP_ID, -1); 

        if(newGroupId!=oldGroupId){
            setIntent(intent);
            needToRefresh = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared first so that later resumes, such as returning from another screen,
        // keep the existing fragment.
        if (this.needToRefresh) {
            this.needToRefresh = false;
            
            FragmentManager fragmentManager = getSupportFragmentManager();
            GroupFragment fragment = new GroupFragment();
            
            fragmentManager.beginTransaction().replace(R.id.group_content, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The intents built by open() carry no action. An intent with an action goes to
        // HomeActivity and finishes this screen instead of going back normally.
        if (getIntent().getAction() != null) {
            startActivity(HomeActivity.getIntent(this));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onOpened() {
        // Swipe-back is turned off while the sliding menu is open and turned on again when it
        // closes.
        setSwipeBackEnable(false);
    }

    @Override
    public void onClosed() {
        setSwipeBackEnable(true);
    }
    
    public void joinGroup(GroupDetail groupDetail){
        
        GroupMenuFragment groupMenuFragment = (GroupMenuFragment) getSupportFragmentManager()
            .findFragmentById(R.id.fragment_group_menu);
        
        // Does nothing if the layout has no fragment_group_menu. exitGroup below follows the same
        // rule.
        if(groupMenuFragment!=null){
            groupMenuFragment.addGroup(groupDetail);
        }
    }
    
    public void exitGroup(GroupDetail groupDetail){
        GroupMenuFragment groupMenuFragment = (GroupMenuFragment) getSupportFragmentManager()
            .findFragmentById(R.id.fragment_group_menu);
        
        if(groupMenuFragment!=null){
            groupMenuFragment.removeGroup(groupDetail);
        }
    }
}
