/*
 * Collects a password, its confirmation and a captcha answer for a new account, checks them
 * locally with PasswordChecker and submits them through NetService.register. The captcha image
 * loads when the view is built and again from the refresh link. The event handler is read from the
 * arguments once the activity exists. A successful reply swaps in EmbedRegisterResultFragment,
 * records the new ID in Core and passes the result on to the handler. A failed reply shows a
 * dialog and re-enables the register button.
 */
package com.jalsania.projectA.qq.register;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.baidu.mobstat.StatService;
import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.UserDetail;
import com.jalsania.projectA.qq.login.EmbedLoginFragment;
import com.jalsania.projectA.qq.login.ILoginEventHandler;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;
import com.jalsania.projectA.qq.utils.widget.progressdialog.CustomProgressDialog;

/**
 * 嵌入型登录注册界面的注册子界面
 */
public class EmbedRegisterInputFragment extends BaseFragment implements View.OnClickListener {

    private EditText passwordEditText;//密码输入框
    private EditText passwordAgainEditText;//确认密码输入框
    private TextView registerButton;//注册按钮
    private TextView gotoLoginButton;//去登陆按钮
    private ImageView verifyCodeImageView;//验证码
    private TextView changeVerifyCode;//刷新验证码
    private EditText verifyCodeEditText;//验证码文本框
    /**
     * Set in onActivityCreated from the fragment's arguments. Both the go-to-login click and the
     * registration success callback call it, so neither works before that point.
     */
    private ILoginEventHandler mEventHandler;//登陆注册事件处理接口代理

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_embed_register_input, container, false);
        passwordEditText = (EditText) view.findViewById(R.id.edittext_password);
        passwordAgainEditText = (EditText) view.findViewById(R.id.edittext_password_again);
        registerButton = (TextView) view.findViewById(R.id.textview_button_register);
        gotoLoginButton = (TextView) view.findViewById(R.id.textview_button_go_to_login);
        verifyCodeImageView = (ImageView) view.findViewById(R.id.imageview_verifycode);
        changeVerifyCode = (TextView) view.findViewById(R.id.textview_change_verifycode);
        verifyCodeEditText = (EditText) view.findViewById(R.id.edittext_verifycode);
        // A captcha image is requested as soon as the views exist. The refresh link repeats the
        // same call to replace it.
        NetService.loadCaptcha(getActivity(), verifyCodeImageView);
        setListeners();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        passwordEditText.requestFocus();
        super.onResume();
        StatService.onEvent(getActivity(), "enterRegistPage", "进入注册页面");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The handler is looked up from this fragment's own arguments, so whoever adds the
        // fragment must pass a bundle that EmbedLoginFragment.getLoginEventHandler can read.
        mEventHandler = EmbedLoginFragment.getLoginEventHandler(getArguments());
    }

    /**
     * 设置各种监听器
     */
    private void setListeners() {
        registerButton.setOnClickListener(this);
        gotoLoginButton.setOnClickListener(this);
        changeVerifyCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
		case R.id.textview_change_verifycode:
			NetService.loadCaptcha(getActivity(), verifyCodeImageView);
			break;
        case R.id.textview_button_register://点击注册
            register();
            // The keyboard is hidden after register() returns, so it closes whether validation
            // stopped with a dialog or the request was sent.
            hideInputMethod();
            break;
        case R.id.textview_button_go_to_login://点击登陆按钮
            mEventHandler.onBackToLoginPage(this);//跳转到登陆界面
            break;
        }
    }

    /**
     * 隐藏输入法
     */
    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(passwordAgainEditText.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);
    }

    /**
     * Checks the input in a fixed order and stops at the first failure with a dialog. It then
     * disables the button and submits the password and the trimmed captcha. The button is enabled
     * again only on failure, because success replaces this fragment.
     */
    private void register() {
        String password = passwordEditText.getText().toString();
        String verifyCode = verifyCodeEditText.getText().toString();
        if (null != verifyCode) {
        	verifyCode = verifyCode.trim();
        }
        // This length check must come first. The PasswordChecker strength tests read charAt(0) and
        // would throw on an empty string, and passing here guarantees at least six characters.
        if (password == null || password.length() < 6) {//密码不能小于6位
            UniversalDialog.showDefailtDialog(getActivity(), getResources().getString(R.string.password_too_short));
            return;
        } else {
            if (!password.equals(passwordAgainEditText.getText().toString())) {//密码必须一致
                UniversalDialog.showDefailtDialog(getActivity(), getResources().getString(R.string.password_different));
                return;
            } else if (!PasswordChecker.checkPassword(password)) {//密码强度检测
                UniversalDialog.showDefailtDialog(getActivity(), getResources().getString(R.string.password_too_young_too_easy));
                return;
            } else if (!PasswordChecker.isLegal(password)) { //密码只能是6-16位的字母数字下划线
                UniversalDialog.showDefailtDialog(getActivity(), getResources().getString(R.string.password_word_illegal));
                return;
            }else if (TextUtils.isEmpty(verifyCode)) {
            	UniversalDialog.showDefailtDialog(getActivity(), getResources().getString(R.string.register_captcha_hint));
                return;
            }
        }
        // Disabling the button keeps a second submission from starting while this request is
        // pending.
        registerButton.setEnabled(false);
        StatService.onEvent(getActivity(), "clickRegistButton", "点击注册按钮");
        final CustomProgressDialog progressDialog = CustomProgressDialog.showDialog(getActivity(), "注册中...", false);//弹出loading对话框
        NetService.register(this, password, verifyCode, new NetHandler<UserDetail>() {//提交注册请求
            @Override
            public void onSuccess(final NetResult result, final UserDetail bean, Object tag) {
                // The result fragment is built before the ID is recorded and the handler is
                // notified. It reads the confirmation field, which matched the password when the
                // request was submitted.
                registerSuccess(bean); //注册成功后，跳转到注册成功结果界面
                Core.getInstance().individualCenter.setLatestLoginDuoduoId(bean.duoduoId);//更新最近一次duoduoId
                mEventHandler.onRegistSuccess(bean, result, tag);
            }

            @Override
            public void onFailure(NetResult result, Object tag) {
                // Code -200 gets the generic network error text. Any other code shows the detail
                // message carried by the result.
                if (result.getCode() == -200) {
                    UniversalDialog.showDefailtDialog(getActivity(), getResources().getString(R.string.network_error));
                }else {
                	 UniversalDialog.showDefailtDialog(getActivity(), result.getDetail());
				}
                registerButton.setEnabled(true);
            }

            @Override
            public void onFinish(Object tag) {
                // The loading dialog is closed only here, so neither onSuccess nor onFailure
                // dismisses it.
                progressDialog.dismiss();
                super.onFinish(tag);
            }
        });
    }

    /**
     * 注册成功则跳转到注册成功结果界面
     *
     * @param bean 传输用户信息
     */
    private void registerSuccess(UserDetail bean) {
        Bundle bundle = new Bundle();
        bundle.putString(EmbedRegisterResultFragment.PASSWORD, passwordAgainEditText.getText().toString());
        bundle.putString(EmbedRegisterResultFragment.DUODUO_ID, bean.duoduoId);
        bundle.putSerializable(EmbedRegisterResultFragment.USER, bean);
        EmbedRegisterResultFragment registerResultFragment = new EmbedRegisterResultFragment();
        registerResultFragment.setArguments(bundle);
        // replace uses this fragment's own id, which is its layout id or the container id it was
        // added with, so the result page takes its place. commitAllowingStateLoss lets the commit
        // go through even if the reply arrives after the activity has saved its state.
        getFragmentManager().beginTransaction().replace(this.getId(), registerResultFragment).commitAllowingStateLoss();
    }
}
