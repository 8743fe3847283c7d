/*
 * Hosts the main screen: a left drawer holding a user-info fragment, a list of seven feature
 * modules and a bottom management fragment, with the chosen module's fragment shown in the content
 * frame. A tapped list row, a POSITION extra sent through start or onNewIntent and read in
 * onResume, or a HOME data-bus notice carrying a fragment all end in setMainFragment. That method
 * closes the drawer and swaps the content 200 ms later. The newsStatus bit set joins three reasons
 * for a red dot on the action bar logo: first visit, unread messages and unseen activities. Core
 * listeners are added in onCreate and removed in onDestroy, and the static hasShow flag spans the
 * same interval.
 */
package com.jalsania.projectA.qq.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseActivity;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.cute.CuteFragment;
import com.jalsania.projectA.qq.data.entity.Tasks;
import com.jalsania.projectA.qq.data.entity.UserDetail;
import com.jalsania.projectA.qq.groups.GroupsFragment;
import com.jalsania.projectA.qq.index.IndexFragment;
import com.jalsania.projectA.qq.main.index.IndexGwactivityFragment;
import com.jalsania.projectA.qq.main.square.novel.NovelCategoryFragment;
import com.jalsania.projectA.qq.main.square.song.SongFragment;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.usercenter.task.UCTaskFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity implements Core.IDataBusListener ,Core.IUserInfoChangedListener,Core.IMessageRemindCountChangeListener{

    /**
     * Kept as fields besides their place in modules so badge updates can reach them directly
     * without looking them up by position.
     */
    ModuleAct moduleAct;
    ModuleTask moduleTask;
    private DrawerLayout menuLayout;
    private ListView moduleListView;
    private List<Module> modules;
    private ModuleListAdapter moduleListAdapter;
    private ActionBarDrawerToggle menuToggle;
    SideUserInfoFragment sideUserFragment;
    SideBottomManageFragment sideBottomFragment;
    private static final String POSITION="position";
    /**
     * Set true at the end of onCreate and false in onDestroy; being static, it is read through
     * isHasShow without needing an instance.
     */
    private static boolean hasShow =false;
    public static boolean isHasShow(){
        return hasShow;
    }
    /**
     * Builds an intent with no POSITION extra, so onResume leaves the current selection alone.
     */
    public static Intent getIntent(Context c){
        Intent i = new Intent(c, HomeActivity.class);
        return i;
    }

    /**
     * The module index travels as the POSITION extra; onResume consumes it and selects that
     * module.
     */
    public static void start(Context context, int position) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(POSITION,position);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The extra is removed after use so later resumes, such as returning from another screen,
        // don't select the module again.
        if(getIntent().hasExtra(POSITION)){
            setSelected(getIntent().getIntExtra(POSITION,0));
            getIntent().removeExtra(POSITION);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new extras are merged into the current intent, so the onResume that follows
        // onNewIntent sees a freshly sent POSITION.
        getIntent().putExtras(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);
        // Must be set before initRedDot and initNewUserMenuShow, which read it through
        // isFirstEnterHome.
        preferences = getSharedPreferences(SHARE_ADDRESS, MODE_PRIVATE);
        menuLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        moduleListView = (ListView) findViewById(R.id.module_list);

        // setupModules fills modules, moduleAct and moduleTask before anything selects a position
        // or sets a badge.
        setupModules();
        initMenuToggle();
        initActionBar();
        initActionBarUser();
        initActionBarBottom();
        initRedDot();
        initNewUserMenuShow();

        // On a fresh start module 0 is shown; after recreation the content fragment is left to the
        // fragment manager's restored state.
        if (savedInstanceState == null) {
            setSelected(0);
        }

        Core core=Core.getInstance();
        core.addDataListener(Core.DataType.TASK, this);
        core.addDataListener(Core.DataType.HOME, this);
        core.addUserInfoChangedListener(this);
        core.individualCenter.checkNewVersion(this);
        core.addMessageRemindCountChangeListener(this);
        hasShow=true;
    }

    /**
     * Bit mask of reasons for the logo dot; for example, first visit (4) plus unread messages (2)
     * gives 6, and clearing NEW_MSG_FLAG with &= ~2 leaves 4, still above 0, so the dot stays.
     */
    private int newsStatus=0;
    private final static int NEW_ACTIVITY_FLAG=1;
    private final static int NEW_MSG_FLAG=2;
    private final static int FIRST_ENTER_HOME_FLAG=4;
    /**
     * Seeds the first-visit bit from preferences and the message bit from the current unread
     * count, passing type 1000 so the same filter applies as for Core's notices.
     */
    private void initRedDot() {
        updateNewsStatus(FIRST_ENTER_HOME_FLAG,isFirstEnterHome());
        onMessageRemindCountChange(getNewMessageCount(),1000);
    }

    private int getNewMessageCount() {
        return Core.getInstance().messageCenter.getMessageLoadFactory().getTotalNewMessageNumber();
    }

    @Override
    public void onMessageRemindCountChange(int newMessageCount,int type) {
        // Only notices of type 1000 change the message bit; other types are ignored here.
        if(type==1000) {
            updateNewsStatus(NEW_MSG_FLAG, newMessageCount>0);
        }
    }

    /**
     * Keeps the activity row's "new" label and the logo's activity bit in step.
     */
    private void setNewActivityVisible(boolean visible){
        moduleAct.setNewVisible(visible);
        updateNewsStatus(NEW_ACTIVITY_FLAG,visible);
    }

    private void refreshLogo(){
        if(newsStatus>0){
            getSupportActionBar().setLogo(R.drawable.qq_logo_with_dot);
        }else{
            getSupportActionBar().setLogo(R.drawable.qq_logo);
        }
    }

    /**
     * Sets or clears one bit and redraws the logo on every call.
     */
    private void updateNewsStatus(int flag,boolean visible){
        if(visible){
            newsStatus |=flag;
        }else{
            newsStatus &=(~flag);
        }
        refreshLogo();
    }

    /**
     * While a user is logged in, the profile is fetched again on each start; success stores it in
     * Core and reruns onUserInfoChanged to refresh the task count and activity label, and failure
     * keeps the old values.
     */
    @Override
    protected void onStart() {
        super.onStart();
        UserDetail user = Core.getInstance().getUser_2();
        if (user != null) {
            NetService.getMyInfo(new NetHandler<UserDetail>() {
                @Override
                public void onSuccess(NetResult netResult, UserDetail userInfo, Object o) {
                    Core.getInstance().setUser(userInfo);
                    onUserInfoChanged(null);
                }

                @Override
                public void onFailure(NetResult netResult, Object o) {

                }
            });
        }
    }

    /**
     * The order of adds fixes the positions used by setSelected(int) and start: 0 is the index
     * page, 5 activities and 6 tasks.
     */
    private void setupModules(){
        modules = new ArrayList<Module>();
        modules.add(new Module(R.drawable.sidebar_index_selector, "首页", IndexFragment.class));
        modules.add(new Module(R.drawable.sidebar_group_selector, "圈子", GroupsFragment.class));
        modules.add(new Module(R.drawable.sidebar_album_selector, "圈联萌", CuteFragment.class));
        modules.add(new Module(R.drawable.sidebar_novel_selector, "圈小说", NovelCategoryFragment.class));
        modules.add(new Module(R.drawable.sidebar_song_selector,"圈K歌",SongFragment.class));

        moduleAct=new ModuleAct(R.drawable.sidebar_event_selector, "圈活动", IndexGwactivityFragment.class);
        modules.add(moduleAct);
        moduleTask=new ModuleTask(R.drawable.sidebar_task_selector, "圈任务", UCTaskFragment.class);
        modules.add(moduleTask);
        moduleListAdapter=new ModuleListAdapter(this, modules);
        moduleListView.setAdapter(moduleListAdapter);
        moduleListView.setOnItemClickListener(new OnModuleListItemClickedListener());
        // Sets the list height to the sum of its rows, so all seven rows show without the list
        // scrolling by itself.
        setListViewHeightBasedOnChildren(moduleListView);
    }

    private void initMenuToggle(){
        menuToggle = new ActionBarDrawerToggle(this, menuLayout, R.drawable.common_titlebar_sidebar, R.string.open_drawer_menu, R.string.close_drawer_menu) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        // Registering the toggle as drawer listener lets it follow the drawer's open and close
        // movement.
        menuLayout.setDrawerListener(menuToggle);
        menuToggle.setDrawerIndicatorEnabled(true);
    }
    private void initActionBar(){
        // 添加用于控制menuLayout的开合的上滑按钮到 action bar。
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * The fragment is created once and reused; replace puts it in the user_info container.
     */
    private void initActionBarUser(){
        if (sideUserFragment == null)
            sideUserFragment = new SideUserInfoFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.user_info, sideUserFragment).commit();
    }

    private void initActionBarBottom(){
        if (sideBottomFragment == null)
            sideBottomFragment = new SideBottomManageFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_list, sideBottomFragment).commit();
    }

    /**
     * On the first visit the drawer opens to show the modules, closes after 3 seconds and the
     * stored flag turns false so this happens once. Because initRedDot ran just before, the
     * first-visit bit it set is cleared here before onCreate ends.
     */
    private void initNewUserMenuShow(){
        if(isFirstEnterHome()){
            menuLayout.openDrawer(Gravity.LEFT);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(menuLayout!=null)
                        menuLayout.closeDrawers();
                }
            },3000);
            preferences.edit().putBoolean(SHARE_FIRST_ENTER_HOME,false).commit();
            updateNewsStatus(FIRST_ENTER_HOME_FLAG,false);
        }
    }

    static final private String SHARE_ADDRESS="homeActivity";
    private static final String SHARE_FIRST_ENTER_HOME="firstEnterHomeActivity";
    static final private String SHARE_ACT_COUNT="haveNewActCount";
    SharedPreferences preferences;

    /**
     * Defaults to true while the key is absent, that is until initNewUserMenuShow has stored
     * false.
     */
    private boolean isFirstEnterHome(){
        return preferences.getBoolean(SHARE_FIRST_ENTER_HOME,true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key opens a closed drawer; the event still goes on to the superclass.
        if(KeyEvent.KEYCODE_MENU==keyCode&&!menuLayout.isDrawerOpen(Gravity.LEFT)){
            menuLayout.openDrawer(Gravity.LEFT);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator with the drawer state after any restore has happened.
        menuToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        menuToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle takes the home button taps that open and close the drawer.
        if (menuToggle.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }

    /**
     * Index of the module now shown; -1 means none, as after a HOME data-bus fragment.
     */
    int preClickIndex=-1;
    public void setSelected(int position){
        // Choosing the module already shown only closes the drawer and builds no new fragment.
        if(preClickIndex==position){
            menuLayout.closeDrawers();
        }else {
            preClickIndex=position;
            Module module = modules.get(position);
            moduleListView.setItemChecked(position,true);
            // For the activities module, getFragment also runs its click callback, which records
            // the seen count.
            setMainFragment(module.getFragment());
            getSupportActionBar().setTitle(module.getName());
        }

    }

    /**
     * Matches by fragment class name; a null class or one with no module does nothing.
     */
    public void setSelected(Class<? extends BaseFragment> c) {
        int size = modules.size();
        String   className=c!=null?c.getName():null;
        if(className!=null) {
            for (int i = 0; i < size; i++) {
                if (className.equals(modules.get(i).getFragmentClass().getName())) {
                    setSelected(i);
                    return;
                }
            }
        }
    }

    /**
     * The drawer closes first and the content is replaced 200 ms later; commitAllowingStateLoss
     * avoids an exception if the state was saved in the meantime.
     */
    public void setMainFragment(final BaseFragment fragment){
        menuLayout.closeDrawers();
        menuLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
            }
        }, 200);
    }

    public void removeItemChecked(){
        if(preClickIndex>=0){
            moduleListView.setItemChecked(preClickIndex,false);
        }
    }

    @Override
    protected void onDestroy() {
        Core.getInstance().removeDataListener(Core.DataType.TASK, this);
        Core.getInstance().removeDataListener(Core.DataType.HOME, this);
        Core.getInstance().removeUserInfoChangedListener(this);
        Core.getInstance().removeMessageRemindCountChangeListener(this);
        hasShow=false;
        super.onDestroy();
    }

    @Override
    public void onCoreDataBusNotify(Core.DataType type, Object extra) {
        // A Tasks payload updates the task badge whatever the type. A HOME notice with a fragment
        // shows a page outside the list, so the checked row is cleared and preClickIndex reset,
        // letting any module, even the last one, replace it.
        if(extra instanceof Tasks){
            Tasks bean=(Tasks)extra;
            moduleTask.setTaskNumber(bean.getUnFinishedCount());
        }else if(type== Core.DataType.HOME&&extra instanceof BaseFragment){
            removeItemChecked();
            preClickIndex=-1;
            setMainFragment((BaseFragment)extra);
        }
    }

    @Override
    public void onUserInfoChanged(Object extra) {
        final UserDetail user=Core.getInstance().getUser_2();
        if(user!=null){
            if(moduleTask!=null){
                moduleTask.setTaskNumber(user.notFinishTaskCount);
            }
            if(moduleAct!=null){
                // The stored count is the activity total when the user last opened the activities
                // module; the -1 default means never, so any total marks news. Example: stored 5,
                // now 7, so the label shows until a click stores 7; stored 9, now 7, so 7 is
                // stored and the label hides.
                int count=preferences.getInt(SHARE_ACT_COUNT,-1);
                if(count<user.allActivityCount){
                    moduleAct.setModuleOnClickCallback(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            preferences.edit().putInt(SHARE_ACT_COUNT,user.allActivityCount).commit();
                            setNewActivityVisible(false);
                        }
                    });
                    setNewActivityVisible(true);
                }else{
                    if(count>user.allActivityCount){
                        preferences.edit().putInt(SHARE_ACT_COUNT,user.allActivityCount).commit();
                    }
                    setNewActivityVisible(false);
                }
            }
        }else{
            // Without a user, the task count drops to 0 and the activity label hides.
            if(moduleTask!=null){
                moduleTask.setTaskNumber(0);
            }
            if(moduleAct!=null){
                setNewActivityVisible(false);
            }
        }
        // Makes the list rebuild its rows so the badge changes are drawn.
        moduleListAdapter.notifyDataSetInvalidated();
    }

    /**
     * Each row is built from the adapter, measured with unspecified size and summed, then one
     * divider per gap is added; for example, seven 48 px rows with 1 px dividers give 7*48 + 6 =
     * 342 px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        //注意计算如果有分割线，也要将分割线的高度算上。
    }

    /**
     * Row taps go to setSelected, so tapping the shown module only closes the drawer.
     */
    class OnModuleListItemClickedListener implements ListView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            setSelected(position);
        }
    }

    /**
     * The first back press shows a toast and arms this flag for 2 seconds; a second press within
     * that window finishes the activity.
     */
    boolean existPress=false;
    @Override
    public void onBackPressed() {
        if(existPress){
            this.finish();
        }else {
            existPress=true;
            Toast.makeText(this,getString(R.string.exist_press_again),Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    existPress=false;
                }
            },2000);
        }
    }
}
