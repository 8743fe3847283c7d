/*
 * Builds the system settings screen: onCreateView inflates the layout, and each init method binds
 * one row, either by drawing an on/off switch from a stored preference or just by attaching this
 * fragment as the click listener. Every click goes to onClick, which flips a preference and
 * redraws its switch, or starts a flow such as clearing caches, logging out, rating the app in the
 * market or checking for a new version. Preferences are read and written through the
 * individualCenter reference taken from the Core singleton when the fragment is built. The version
 * check writes its outcome back into Core's individualCenter. The cache size label is refreshed on
 * every onResume and after clearing.
 */
package com.jalsania.projectA.qq.main.individualcenter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.core.cache.memory.QQLruMemoryCache;
import com.jalsania.projectA.qq.data.entity.Entity;
import com.jalsania.projectA.qq.data.entity.UserDetail;
import com.jalsania.projectA.qq.data.entity.VersionInfo;
import com.jalsania.projectA.qq.login.LoginActivity;
import com.jalsania.projectA.qq.main.individualcenter.update.ForceUpdateActivity;
import com.jalsania.projectA.qq.main.individualcenter.update.HasNewerVersionActivity;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.utils.NotifyUtils;
import com.jalsania.projectA.qq.utils.dialog.UniversalConfirmDialog;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;
import com.jalsania.projectA.qq.utils.widget.progressdialog.CustomProgressDialog;
import com.jalsania.projectA.qq.welcome.NewVersionActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * One listener serves every clickable row; onClick tells the rows apart by view id, so each init
 * method registers this instance instead of creating its own listener.
 */
public class IndividualSettingSystemFragment extends BaseFragment implements View.OnClickListener{
    @Override
    public void onCreate(Bundle savedInstanceState){
        // The host activity is cast to ActionBarActivity to set the title, so attaching this
        // fragment to any other kind of activity throws ClassCastException here.
        super.onCreate(savedInstanceState);
        // 设定标题
        ((ActionBarActivity)(this.getActivity())).setTitle("设置");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept in the view field and returned below. The init calls must run after
        // inflation because they look rows up in it, and initClearCacheView must run here, before
        // onResume, because refreshCachedSizeTextView uses the label it stores.
        view = inflater.inflate(R.layout.fragment_setting_system, container, false);

        // 接收好友推荐
        initReceiveMessageFansRecommend(view);
        // 接收系统通知
        initReceiveMessageSystemRecommend(view);
        // 接收最新资讯
        initReceiveMessageNewsRecommend(view);
        // 开启消息通知铃声
        initOpenMessageNotificationSound(view);
        // 开启消息通知震动
        initOpenMessageNotificationVibrator(view);
        // 接收最新话题
        initReceiveTopicRecommend(view);
        // 清除缓存
        initClearCacheView(view);
        // 意见反馈
        initFeedbackView(view);
        // 给我们评分
        initGiveGradeToUsView(view);
        // 检查新版本
        initCheckVersionView(view);
        // 查看版本说明
        initVersionInfoView(view);
        //注销
        initLogoutView(view);

        return view;
    }


    /**
     * -----------------------------------------
     * 接收好友推荐
     * -----------------------------------------
     */
    private void initReceiveMessageFansRecommend(View view){
        // Each switch row follows the same pattern: the stored flag picks the on or off drawable
        // as the ImageView background, and onClick later reads the flag again and swaps that
        // background, so the drawable and the stored flag must stay in step.
        boolean is_on = individualCenter.receiveMessageFansRecommend();
        ImageView imageView = (ImageView)view.findViewById(R.id.setting_receive_message_fans_recommend_view);

        if(is_on){
            imageView.setBackgroundResource(R.drawable.individual_setting_switch_on);
        }
        else{
            imageView.setBackgroundResource(R.drawable.individual_setting_switch_off);
        }

        imageView.setOnClickListener(this);
    }

    /**
     * -----------------------------------------
     * 接收系统推荐
     * -----------------------------------------
     */
    private void initReceiveMessageSystemRecommend(View view){
        boolean is_on = individualCenter.receiveMessageSystemRecommend();
        ImageView imageView = (ImageView)view.findViewById(R.id.setting_receive_message_system_recommend_view);

        if(is_on){
            imageView.setBackgroundResource(R.drawable.individual_setting_switch_on);
        }
        else{
            imageView.setBackgroundResource(R.drawable.individual_setting_switch_off);
        }

        imageView.setOnClickListener(this);
    }

    /**
     * -----------------------------------------
     * 接收最新资讯
     * -----------------------------------------
     */
    private void initReceiveMessageNewsRecommend(View view){
        boolean is_on = individualCenter.receiveMessageNewsRecommend();
        ImageView imageView = (ImageView)view.findViewById(R.id.setting_receive_message_news_recommend_view);

        if(is_on){
            imageView.setBackgroundResource(R.drawable.individual_setting_switch_on);
        }
        else{
            imageView.setBackgroundResource(R.drawable.individual_setting_switch_off);
        }

        imageView.setOnClickListener(this);
    }

    /**
     * -----------------------------------------
     * 开启消息通知铃声
     * -----------------------------------------
     */
    private void initOpenMessageNotificationSound(View view){
        boolean is_on = individualCenter.openMessageNotificationSound();
        ImageView imageView = (ImageView)view.findViewById(R.id.setting_open_message_notification_sound_view);

        if(is_on){
            imageView.setBackgroundResource(R.drawable.individual_setting_switch_on);
        }
        else{
            imageView.setBackgroundResource(R.drawable.individual_setting_switch_off);
        }

        imageView.setOnClickListener(this);
    }

    /**
     * -----------------------------------------
     * 开启消息通知震动
     * -----------------------------------------
     */
    private void initOpenMessageNotificationVibrator(View view){
        boolean is_on = individualCenter.openMessageNotificationVibrator();
        ImageView imageView = (ImageView)view.findViewById(R.id.setting_open_message_notification_vibrator_view);

        if(is_on){
            imageView.setBackgroundResource(R.drawable.individual_setting_switch_on);
        }
        else{
            imageView.setBackgroundResource(R.drawable.individual_setting_switch_off);
        }

        imageView.setOnClickListener(this);
    }


    /**
     * -----------------------------------------
     * 意见反馈
     * -----------------------------------------
     */
    private void initFeedbackView(View view){
        RelativeLayout feedbackLayout = (RelativeLayout)view.findViewById(R.id.setting_feedback_layout);
        feedbackLayout.setOnClickListener(this);
    }

    /**
     * -----------------------------------------
     * 清除缓存
     * -----------------------------------------
     */
    private void initClearCacheView(View view){
        RelativeLayout clearCacheLayout = (RelativeLayout)view.findViewById(R.id.setting_clear_cache_layout);
        clearCacheLayout.setOnClickListener(this);
        // Kept in a field because onResume and the clear-cache confirm callback both rewrite this
        // label after the view is built.
        cachedSizeTextView = (TextView)view.findViewById(R.id.setting_cache_size_text);
    }

    /**
     * Adds the network cacher's size to the image loader's memory cache size, then formats the
     * total with two decimals as K below 1024 KB and as M from there on. For example, 1,572,864
     * gives kSize 1536, which is not below 1024, so it is shown as 1.50M, and 512 gives 0.50K.
     */
    private String getCacheSizeString(){
        String size;
        float kSize;

        int cacheSize = NetService.getCacher().getCacheSize();

        // The class test is an exact match, so a subclass of QQLruMemoryCache or any other cache
        // type adds nothing, and only the network cacher's size is counted.
        if(ImageLoader.getInstance().getMemoryCache().getClass().equals(QQLruMemoryCache.class)){
            cacheSize += ((QQLruMemoryCache) ImageLoader.getInstance().getMemoryCache()).getSize();
        }

        // Multiplying by 1.0f makes the division floating point; integer division would show
        // anything under 1024 as 0K.
        kSize = cacheSize * 1.0f / 1024;

        if(kSize < 1024){
            size = String.valueOf(scaleFloatValue(kSize)) + "K";
        }
        else{
            float mSize = kSize / 1024;
            size = String.valueOf((scaleFloatValue(mSize))) + "M";
        }

        return size;
    }

    /**
     * The float is widened into a BigDecimal and rounded half-up to two places, so the result
     * always has exactly two decimals, e.g. 1.5 becomes 1.50 and 0.125 becomes 0.13.
     */
    private String scaleFloatValue(float value){
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toString();
    }


    @Override
    public void onResume(){
        super.onResume();
        // Refreshing here updates the size shown after coming back from other screens that may
        // have filled the caches.
        refreshCachedSizeTextView();
    }

    private void refreshCachedSizeTextView(){
        cachedSizeTextView.setText(getCacheSizeString());
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
    }

    /**
     * -----------------------------------------
     * 检查新版本
     * -----------------------------------------
     */
    private void initCheckVersionView(View view){
        RelativeLayout checkVersionLayout = (RelativeLayout)(view.findViewById(R.id.setting_check_version_layout));
        checkVersionLayout.setOnClickListener(this);

        checkVersionTipView = (TextView)view.findViewById(R.id.setting_check_version_tip_view);
        // The tip reflects the flag left in Core by the last version check, which may have run on
        // another screen; on this screen it changes again only after a check here.
        boolean isNewestVersion = Core.getInstance().individualCenter.isNewestVersion;

        if(isNewestVersion){
            checkVersionTipView.setText(getResources().getString(R.string.setting_tip_is_newest_version));
        }
        else{
            checkVersionTipView.setText(getResources().getString(R.string.setting_tip_has_newer_version));
        }

        newVersionDotView = (ImageView)view.findViewById(R.id.setting_now_version_dot);
        // The new-version dot starts hidden on every view build, whatever the stored flag says.
        newVersionDotView.setVisibility(View.INVISIBLE);
    }

    /**
     * -----------------------------------------
     * 给我们评分
     * -----------------------------------------
     */
    private void initGiveGradeToUsView(View view){
        RelativeLayout giveGradeToUsLayout = (RelativeLayout)view.findViewById(R.id.setting_give_grade_layout);
        giveGradeToUsLayout.setOnClickListener(this);
    }

    /**
     * -----------------------------------------
     * 接收最新话题
     * -----------------------------------------
     */
    private void initReceiveTopicRecommend(View view){
        boolean is_on = individualCenter.receiveTopicRecommend();
        ImageView imageView = (ImageView)view.findViewById(R.id.setting_receive_topic_recommend_view);

        if(is_on){
            imageView.setBackgroundResource(R.drawable.individual_setting_switch_on);
        }
        else{
            imageView.setBackgroundResource(R.drawable.individual_setting_switch_off);
        }

        imageView.setOnClickListener(this);
    }

    /**
     * -----------------------------------------
     * 注销
     * -----------------------------------------
     */
    private void initLogoutView(View view){
        UserDetail user = Core.getInstance().getUser_2();
        View logoutLayout = view.findViewById(R.id.setting_logout_layout);

        // With no logged-in user the row is hidden and gets no listener, so the logout case in
        // onClick is reached only while a user exists.
        if(user == null){
            logoutLayout.setVisibility(View.GONE);
        }
        else{
            logoutLayout.setVisibility(View.VISIBLE);
            logoutLayout.setOnClickListener(this);
        }
    }

    /**
     * -----------------------------------------
     * 查看版本说明
     * -----------------------------------------
     */
    private void initVersionInfoView(View view){
        View versionInfoLayout = (RelativeLayout)view.findViewById(R.id.setting_version_info_layout);
        versionInfoLayout.setOnClickListener(this);
    }


    /**
     * -----------------------------------------
     * 点击事件
     * -----------------------------------------
     */
    @Override
    public void onClick(View view){
        int viewId = view.getId();
        // The switch cases use the ids of the rows registered in onCreateView; a row that is
        // registered but not listed here falls to default and does nothing.
        switch(viewId) {
            // The fans, system and news toggles need a logged-in user; without one, the click
            // opens login and neither the switch nor the stored flag changes.
            case R.id.setting_receive_message_fans_recommend_view:
                // 用户如果没有登录就不让操作了
                if(Core.getInstance().getUser_2() == null){
                    showNeedLoginTip();
                }
                else{
                    boolean on = individualCenter.receiveMessageFansRecommend();

                    if (on) {
                        on = false;
                        view.setBackgroundResource(R.drawable.individual_setting_switch_off);
                    } else {
                        on = true;
                        view.setBackgroundResource(R.drawable.individual_setting_switch_on);
                    }

                    // The drawable is updated before the flag is saved, so both end up at the
                    // flipped value; saving happens only in this logged-in branch.
                    individualCenter.setReceiveMessageFansRecommend(on);
                }
                break;
            case R.id.setting_receive_message_system_recommend_view:
                // 用户如果没有登录就不让操作了
                if(Core.getInstance().getUser_2() == null){
                    showNeedLoginTip();
                }
                else {
                    boolean on = individualCenter.receiveMessageSystemRecommend();

                    if (on) {
                        on = false;
                        view.setBackgroundResource(R.drawable.individual_setting_switch_off);
                    } else {
                        on = true;
                        view.setBackgroundResource(R.drawable.individual_setting_switch_on);
                    }

                    individualCenter.setReceiveMessageSystemRecommend(on);
                }
                break;
            case R.id.setting_receive_message_news_recommend_view:
                // 用户如果没有登录就不让操作了
                if(Core.getInstance().getUser_2() == null){
                    showNeedLoginTip();
                }
                else {
                    boolean on = individualCenter.receiveMessageNewsRecommend();

                    if (on) {
                        on = false;
                        view.setBackgroundResource(R.drawable.individual_setting_switch_off);
                    } else {
                        on = true;
                        view.setBackgroundResource(R.drawable.individual_setting_switch_on);
                    }

                    individualCenter.setReceiveMessageNewsRecommend(on);
                }
                break;
            case R.id.setting_receive_topic_recommend_view:
                // This on is declared at switch scope and reused by the sound and vibrator cases
                // below, so this case must stay before them. These three toggles do not check
                // login.
                boolean on = individualCenter.receiveTopicRecommend();

                if(on){
                    on = false;
                    view.setBackgroundResource(R.drawable.individual_setting_switch_off);
                }
                else{
                    on = true;
                    view.setBackgroundResource(R.drawable.individual_setting_switch_on);
                }

                individualCenter.setReceiveTopicRecommend(on);
                break;
            case R.id.setting_open_message_notification_sound_view:
                on = individualCenter.openMessageNotificationSound();

                if(on){
                    on = false;
                    view.setBackgroundResource(R.drawable.individual_setting_switch_off);
                }
                else{
                    on = true;
                    view.setBackgroundResource(R.drawable.individual_setting_switch_on);
                }

                individualCenter.setOpenMessageNotificationSound(on);
                break;
            case R.id.setting_open_message_notification_vibrator_view:
                on = individualCenter.openMessageNotificationVibrator();

                if(on){
                    on = false;
                    view.setBackgroundResource(R.drawable.individual_setting_switch_off);
                }
                else{
                    on = true;
                    view.setBackgroundResource(R.drawable.individual_setting_switch_on);
                }

                individualCenter.setOpenMessageNotificationVibrator(on);
                break;
            case R.id.setting_clear_cache_layout:
                // 对话框
                UniversalConfirmDialog dialog = new UniversalConfirmDialog(getActivity(),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clearing runs inside the confirm click handler on the main
                                // thread, so the progress dialog is shown and dismissed within the
                                // same call before the done message appears and the label is
                                // recomputed.
                                Dialog loadingDialog = CustomProgressDialog.showDialog(getActivity(),
                                        getResources().getString(R.string.setting_clearing_cache),
                                        false);

                                //清理缓存
                                NetService.clear();
                                ImageLoader.getInstance().clearMemoryCache();

                                //清理完成后给出提示
                                loadingDialog.dismiss();
                                UniversalDialog.showDefailtDialog(getActivity(),
                                        getResources().getString(R.string.setting_cleared_cache),
                                        1000);
                                //刷新缓存大小
                                refreshCachedSizeTextView();
                            }
                        });

                // Nothing is cleared until the user confirms; dismissing the dialog leaves both
                // caches intact.
                dialog.showDialog(getResources().getString(R.string.setting_clear_cache_confirm));
                break;
            case R.id.setting_feedback_layout:
                //用户没有登录就去登录
                if(Core.getInstance().getUser_2() == null){
                    LoginActivity.open(getActivity());
                }
                else{
                    // Feedback needs a logged-in user; without one the login screen opens instead.
                    IndividualSettingFeedbackActivity.open(IndividualSettingSystemFragment.this.getActivity());
                }
                break;
            case R.id.setting_give_grade_layout:
                assessOurApp();
                break;
            case R.id.setting_check_version_layout:
                checkVersionClickCallback(view);
                break;
            case R.id.setting_version_info_layout:
                NewVersionActivity.open(getActivity());
                break;
            case R.id.setting_logout_layout:
                UserDetail user = Core.getInstance().getUser_2();

                if(user != null) {
                    // The logout request is sent without waiting for it; both callbacks are empty,
                    // so local logout below proceeds whether the server call succeeds or fails.
                    NetService.logout(new NetHandler<Entity>() {
                        @Override
                        public void onSuccess(NetResult result, Entity data, Object tag) {
                        }

                        @Override
                        public void onFailure(NetResult result, Object tag) {
                        }
                    });

                    //清理消息与缓存
                    NotifyUtils.cancelNotification();
                    // Notifications and the network cache are cleared so that nothing from the
                    // previous user stays on the device after the logout.
                    NetService.clear();

                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    // Passing null tells Core that no user is logged in, and then the settings
                    // activity closes.
                    Core.getInstance().notifyUserInfoChanged(null);
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Not logged in is handled by opening the login screen; no message is shown.
     */
    private void showNeedLoginTip(){
        LoginActivity.open(getActivity());
    }

    /**
     * -----------------------------------------
     * 给我们评分
     * -----------------------------------------
     */
    private void assessOurApp(){
        // Opens the app's own listing through a market URI built from its package name.
        try {
            String pkgName = getActivity().getPackageName();
            Uri uri = Uri.parse("market://details?id=" + pkgName);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);

            startActivity(it);
        }
        // 没有装市场
        catch (Exception e){
            // Any failure to start the market intent, such as no app handling market links, ends
            // here and shows a message instead of crashing.
            UniversalDialog.showDefailtDialog(getActivity(),
                    getResources().getString(R.string.give_us_grade_do_not_install_market));
        }
    }

    /**
     * -----------------------------------------
     * 是否取消了检查新版本的操作
     * -----------------------------------------
     */
    private boolean checkVersionCanceled = false;

    /**
     * -----------------------------------------
     * 版本检查请求
     * -----------------------------------------
     */
    private void checkVersionClickCallback(View view){
        // 出对话框
        Dialog dialog = CustomProgressDialog.showDialog(getActivity(),
                "正在检测新版本", true);

        // 取消状态
        checkVersionCanceled = false;

        // 对话框取消回调
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling only sets the flag; the request keeps running, and its result still
                // updates the tip and Core state when it arrives.
                checkVersionCanceled = true;
            }
        });

        // 检查新版本数据请求
        NetService.checkVersion(this, individualCenter.getLocaleVersionInfo(), true,
                new NetHandler<VersionInfo>() {
                    @Override
                    public void onSuccess(NetResult result, VersionInfo data, Object tag) {
                        CustomProgressDialog.dismissDialog();

                        // A successful call with null data means no newer version, so the newest
                        // flag is set, the dot is hidden and the user is told.
                        if(data == null){
                            Core.getInstance().individualCenter.isNewestVersion = true;
                            newVersionDotView.setVisibility(View.INVISIBLE);
                            checkVersionTipView.setText(getResources().getString(R.string.setting_tip_is_newest_version));
                            //已经是最新版本了
                            UniversalDialog.showDefailtDialog(getActivity(),
                                    getResources().getString(R.string.setting_check_version_label_is_newest_version));
                        }
                        else{
                            Core.getInstance().individualCenter.isNewestVersion = false;
                            Core.getInstance().individualCenter.versionInfo = data;

                            checkVersionTipView.setText(getResources().getString(R.string.setting_tip_has_newer_version));

                            // The new version is saved in Core before branching. A forced update
                            // opens its screen even if the user cancelled the progress dialog; an
                            // optional update is shown only if they did not cancel it.
                            boolean forceUpdate = data.forceUpdate;
                            //强制更新
                            if(forceUpdate){
                                Core.getInstance().individualCenter.isForceUpdate = true;
                                ForceUpdateActivity.open(getActivity());
                            }
                            else{
                                //不强制更新
                                // 如果在查询更新的时候取消了对话框，就不弹出了
                                if(!checkVersionCanceled){
                                    HasNewerVersionActivity.open(getActivity());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(NetResult result, Object tag) {
                        // On failure Core's version state is left untouched and only a retry toast
                        // is shown.
                        Log.e("", "查询版本出错。");
                        CustomProgressDialog.dismissDialog();
                        Toast.makeText(getActivity(), "查询版本出错，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Root view inflated in onCreateView and returned from it.
     */
    private View view;
    private TextView cachedSizeTextView;
    private TextView checkVersionTipView;

    /**
     * Captured once from the Core singleton at construction, before onCreate, so every init method
     * and click handler uses this same instance.
     */
    private IndividualCenter individualCenter = Core.getInstance().individualCenter;
    private ImageView newVersionDotView;
}
