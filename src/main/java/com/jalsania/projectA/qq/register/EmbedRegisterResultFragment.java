/*
 * Shows the ID and password of a just-created account and lets the user save that panel as an
 * image before entering the app. Its data comes from the argument bundle built by
 * EmbedRegisterInputFragment. When hosted by LoginActivity, it also turns off swipe-back, closes
 * the welcome activity and flags that a registration happened. Entering the app from there opens
 * HomeActivity and finishes the login activity.
 */
package com.jalsania.projectA.qq.register;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.BaseSwipeBackActivity;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.UserDetail;
import com.jalsania.projectA.qq.home.HomeActivity;
import com.jalsania.projectA.qq.login.LoginActivity;
import com.jalsania.projectA.qq.utils.IoUtils;
import com.jalsania.projectA.qq.welcome.WelcomeActivity;

/**
 * 嵌入式登陆子页面——注册结果
 */
public class EmbedRegisterResultFragment extends BaseFragment implements View.OnClickListener {

    /**
     * EmbedRegisterInputFragment.registerSuccess fills all three keys, and onActivityCreated reads
     * them back.
     */
    public static final String DUODUO_ID = "DUODUO_ID";//Bundle传值的标签
    public static final String PASSWORD = "PASSWORD";
    public static final String USER = "USER";
    /**
     * Formatted with the new ID, so ID 12345 is saved as 多多号12345.jpg.
     */
    private static final String IMAGE_FILE_NAME = "多多号%s.jpg";
    private static final String SAVE_IMAGE_SUCCESSED = "保存成功";
    TextView entryQQButton;//进入QQ按钮
    TextView saveImageButton;//保存图片
    TextView duoduoIdTextView;//多多号
    TextView passwordTextView;//密码
    RelativeLayout resultImageRelativeLayout;

    private String duoduoId;
	private UserDetail user;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The block below runs only when the host is LoginActivity. Other hosts keep swipe-back,
        // leave the welcome activity alone and set no registered flag.
        super.onCreate(savedInstanceState);
        //若这个activity由loginActivity调用，则设置不能滑动
        if (this.getActivity() instanceof LoginActivity) {
            ((BaseSwipeBackActivity)this.getActivity()).setSwipeBackEnable(false);
            //若welcomeActivity不为空，则注册成功后销毁掉WelcomeActivity
            if (null != WelcomeActivity.welcomeActivity) {
                WelcomeActivity.welcomeActivity.finish();
                // The static reference is cleared after finish so that the null check above does
                // not act on an activity that is already finished.
                WelcomeActivity.welcomeActivity = null;
            }
            //将已注册标志置为true
            ((LoginActivity)getActivity()).setHasRegister(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_result, container, false);
        entryQQButton = (TextView) view.findViewById(R.id.textview_button_register_result_entry_qq);
        saveImageButton = (TextView) view.findViewById(R.id.textview_button_register_result_save_image);
        duoduoIdTextView = (TextView) view.findViewById(R.id.textview_register_result_duoduoId);
        passwordTextView = (TextView) view.findViewById(R.id.textview_register_result_password);
        resultImageRelativeLayout = (RelativeLayout) view.findViewById(R.id.relativelayout_register_result_image);
        setListeners();
        return view;
    }

    private void setListeners() {
        entryQQButton.setOnClickListener(this);
        saveImageButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so the text views already exist. append keeps whatever
        // label text the layout gives them and adds the ID and the password after it.
        duoduoId = this.getArguments().getString(DUODUO_ID);
        user = (UserDetail)this.getArguments().getSerializable(USER);
        duoduoIdTextView.append(duoduoId);
        passwordTextView.append(this.getArguments().getString(PASSWORD));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.textview_button_register_result_save_image://保存图片
            saveImage();
            break;
        case R.id.textview_button_register_result_entry_qq://进入QQ
            goToQQ();
            break;
        }

    }
    /**
     * 保存注册结果图片
     */
    private void saveImage() {
        // The bitmap is taken from the view's drawing cache, which exists only while it is
        // enabled. The copy is made before the cache is switched off again.
        resultImageRelativeLayout.setDrawingCacheEnabled(true);
        resultImageRelativeLayout.setDrawingCacheQuality(android.view.View.DRAWING_CACHE_QUALITY_AUTO);
        Bitmap bitmap = Bitmap.createBitmap(resultImageRelativeLayout.getDrawingCache());
        resultImageRelativeLayout.setDrawingCacheEnabled(false);
        IoUtils.saveBitmap(getActivity(), bitmap, String.format(IMAGE_FILE_NAME, duoduoId) , SAVE_IMAGE_SUCCESSED);
    }

    private void goToQQ() {
        StatService.onEvent(getActivity(), "clickEnterQQButton", "点击进入圈圈按钮");
        // Core is told about the registered user under the "login" key before any navigation. If
        // the host is not LoginActivity, this notification and the stats event are all this click
        // does.
        Core.getInstance().notifyUserInfoChanged(user,"login");
        //如果在注册页点击进入圈子，则跳转到主页
		if (this.getActivity() instanceof LoginActivity) {
			startActivity(HomeActivity.getIntent(getActivity()));
			getActivity().finish();
		}
    }
}
