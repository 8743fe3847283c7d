/*
 * Runs the splash screen: it shows a day or night background, may replace it with a
 * server-provided image, and then routes the user. In onActivityCreated the default image is set
 * and NetService is asked for the image URL. Only a cache hit changes what is displayed, while an
 * empty or failed response removes the cached entry. Each onResume picks the route: the
 * new-version guide the first time a version runs, otherwise an automatic jump to HomeActivity
 * after 1.5 seconds when Core holds a user, or animated login and visitor buttons when it does
 * not.
 */
package com.jalsania.projectA.qq.welcome;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.OporationImage;
import com.jalsania.projectA.qq.data.entity.User;
import com.jalsania.projectA.qq.home.HomeActivity;
import com.jalsania.projectA.qq.login.LoginActivity;
import com.jalsania.projectA.qq.network.NetService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;

public class WelcomeFragment extends BaseFragment implements View.OnClickListener {
    
    private View view;
    LinearLayout loginImageView = null;
    LinearLayout visitorImageView = null;
    
    private ImageView oporeationImageView;

    /**
     * Holds whether the fragment counts as active; none of the methods here reads or changes it.
     */
    boolean isActivity = false;

    //启动背景，根据时间准备的图片
    private int flashRes = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        view = inflater.inflate(R.layout.fragment_welcome, container, false);
        loginImageView = (LinearLayout) view.findViewById(R.id.imageview_welcome_login);
        visitorImageView = (LinearLayout) view.findViewById(R.id.imageview_welcome_visitor);
        oporeationImageView = (ImageView) view.findViewById(R.id.imageview_operation_image);
        setListeners();
        
        return view;
    }
    
    /**
     * Recomputes flashRes first, so both the fallback and the placeholders match the current hour.
     */
    private void setOporationImage(String path){
        initFlashRes();
        // Null or empty paths skip the loader and show the local image at once.
        if(!TextUtils.isEmpty(path)){
            // flashRes is used while loading, on failure and for an empty URI, so the day or night
            // image stays visible until the remote image arrives.
            ImageLoader.getInstance().displayImage(path, oporeationImageView, new DisplayImageOptions.Builder()
                                                                                        .cacheInMemory(true)
                                                                                        .cacheOnDisc(true)
                                                                                        .showImageOnLoading(flashRes) // 设置图片下载过程中显示的图片
                                                                                        .showImageOnFail(flashRes)
                                                                                        .showImageForEmptyUri(flashRes) // 图片地址为空时显示的图片
                                                                                        .build()
                                                                                        );
        }
        else{
            oporeationImageView.setImageResource(flashRes);
        }
    }
    
    private void initFlashRes(){
        // Hours 0 to 18 pick the day image; from 19:00 to 23:59 the night image is used, so 18:59
        // is day and 19:00 is night.
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 19) {//白天，19点前
            flashRes = R.drawable.default_flash_day;
        } else {
            flashRes = R.drawable.default_flash_night;
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        //加载默认图片
        setOporationImage(null);
        
        //从服务器获取图片地址，命中缓存时加载
        NetService.getOporeationImage(this, new NetHandler<OporationImage>() {
            
            @Override
            public void onSuccess(NetResult result, OporationImage bean, Object tag) {
                // A fresh but empty result is not displayed; the cached copy is dropped so it is
                // not shown on a later cache hit.
                if(bean == null || TextUtils.isEmpty(bean.img)){//服务器返回有问题，清除缓存
                    NetService.getDiscCacher().remove("recomment.jsonOPOREATION_IMAGE");
                }
            }
            @Override
            public void onCacheHited(OporationImage bean, Object tag) {
                super.onCacheHited(bean, tag);
                // The cached image is what gets displayed, so a newly fetched image takes effect
                // only when a later load finds it in the cache.
                if(bean!= null ){
                    setOporationImage(bean.img);
                }
            }
            @Override
            public void onFailure(NetResult result, Object tag) {
                // On failure the cached entry is removed as well, so a response that could not be
                // refreshed is not reused.
                NetService.getDiscCacher().remove("recomment.jsonOPOREATION_IMAGE");
            }
        });
    }
    
    private void setListeners() {
        loginImageView.setOnClickListener(this);
        visitorImageView.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // isFirstEnter marks the version as seen, so this redirect happens once per version;
        // passing true makes the guide end on the home screen.
        if(NewVersionActivity.isFirstEnter()){
            NewVersionActivity.open(getActivity(), true);
            getActivity().finish();
        }
        else{
            User user = Core.getInstance().getUser_2();
            if(user != null){
                loginImageView.setVisibility(View.GONE);
                visitorImageView.setVisibility(View.GONE);
                // Created in onResume on the main thread, so the delayed runnable also runs there.
                final Handler handler = new Handler();
                final Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        // Guards against the fragment having been detached during the 1500 ms
                        // delay.
                        if(getActivity() != null){
                            startActivity(HomeActivity.getIntent(getActivity()));
                            getActivity().finish();	
                        }
                    }
                };
                handler.postDelayed(run, 1500);
                view.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View view) {
                        // Cancelling the pending runnable keeps a tap from starting HomeActivity a
                        // second time.
                        handler.removeCallbacks(run);
                        startActivity(HomeActivity.getIntent(getActivity()));
                        getActivity().finish();
                    }
                });
            }
            else{
                loginImageView.setVisibility(View.VISIBLE);
                visitorImageView.setVisibility(View.VISIBLE);
                // The same Animation instance drives both buttons, so they animate together.
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.welcome_button);
                loginImageView.startAnimation(animation);
                visitorImageView.startAnimation(animation);
                // Removes a skip-tap listener left by an earlier resume when a user was present,
                // so tapping the background does nothing for a visitor.
                view.setOnClickListener(null);
            }
        }
    }

    @Override
    public void onStop() {
        // Hiding the buttons here lets the next onResume show them again and replay the entrance
        // animation.
        loginImageView.setVisibility(View.GONE);
        visitorImageView.setVisibility(View.GONE);
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_welcome_visitor://体验
                startActivity(HomeActivity.getIntent(getActivity()));
                getActivity().finish();
                break;
            case R.id.imageview_welcome_login://登录
                // The welcome screen is not finished, so after login the next onResume finds a
                // user and sends it to HomeActivity after the delay.
                LoginActivity.open(getActivity());
                break;
        }
    }
    

}
