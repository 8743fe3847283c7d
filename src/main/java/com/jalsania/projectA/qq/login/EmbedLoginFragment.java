/*
 * Shows an embedded login form and sends its events to an ILoginEventHandler taken from the
 * fragment arguments, with a default handler when none is given. onResume pre-fills the last saved
 * credentials. The login button checks both fields, calls NetService.login under a progress
 * dialog, stores the credentials and notifies Core on success, and shows an error dialog on
 * failure. The register link and the completed login are handed to the handler.
 */
package com.jalsania.projectA.qq.login;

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
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;
import com.jalsania.projectA.qq.utils.widget.progressdialog.CustomProgressDialog;

public class EmbedLoginFragment extends BaseFragment implements View.OnClickListener {

	private EditText usernameEditText;
	private EditText passwordEditText;
	private TextView registerButton;
	private TextView loginButton;
	private ImageView duoduoIdRemoveView;
	private ImageView passwordReomveView;
	/**
	 * Null until onActivityCreated, so clicks before that point would find no handler.
	 */
	private ILoginEventHandler mEventHandler;
	
	public static final String TAG = "EMBED_LOGIN_GRAGMENT";
	public static final String KEY_LOGIN_EVENT_HANDLER = "LoginEventHandlerKey";
	
	/**
	 * Stores the handler as Serializable so it can ride in fragment arguments.
	 */
	public static Bundle getBundle(ILoginEventHandler eventHandler) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY_LOGIN_EVENT_HANDLER, eventHandler);
		return bundle;
	}
	
	/**
	 * A null bundle or a missing key gives a new DefaultLoginEventHandler. A found handler is
	 * removed from the bundle, so a second call on the same Bundle also returns a default.
	 */
	public static ILoginEventHandler getLoginEventHandler(Bundle bundle) {
		ILoginEventHandler eventHandler;
		if (bundle == null) {
			eventHandler = new DefaultLoginEventHandler();
		} else {
			if (bundle.getSerializable(KEY_LOGIN_EVENT_HANDLER) != null) {
				eventHandler = (ILoginEventHandler) bundle.getSerializable(KEY_LOGIN_EVENT_HANDLER);
				bundle.remove(KEY_LOGIN_EVENT_HANDLER);
			} else {
				eventHandler = new DefaultLoginEventHandler();
			}
		}
		return eventHandler;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_embed_login, container, false);
		usernameEditText = (EditText) view.findViewById(R.id.edittext_username);
		passwordEditText = (EditText) view.findViewById(R.id.edittext_password);
		loginButton = (TextView) view.findViewById(R.id.textview_button_login);
		registerButton = (TextView) view.findViewById(R.id.textview_button_go_to_register);
		duoduoIdRemoveView = (ImageView) view.findViewById(R.id.login_duoduo_id_remove_view);
		passwordReomveView = (ImageView) view.findViewById(R.id.login_password_remove_view);
		setListeners();
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mEventHandler = EmbedLoginFragment.getLoginEventHandler(getArguments());
	}
	
	private void setListeners() {
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		duoduoIdRemoveView.setOnClickListener(this);
		passwordReomveView.setOnClickListener(this);
	}

	/**
	 * Both saved values fill both fields. A saved username alone fills that field and moves focus
	 * to the password. Otherwise focus goes to the username.
	 */
	@Override
	public void onResume() {
		String latestUserName = Core.getInstance().individualCenter.getLatestLoginDuoduoId();
		String latestPassword = Core.getInstance().individualCenter.getLatestLoginPassword();
		if (!TextUtils.isEmpty(latestUserName) && !TextUtils.isEmpty(latestPassword)) {
			usernameEditText.setText(latestUserName);
			passwordEditText.setText(latestPassword);
		} else if (!TextUtils.isEmpty(latestUserName)) {
			usernameEditText.setText(latestUserName);
			passwordEditText.requestFocus();
		} else {
			usernameEditText.requestFocus();
		}
		super.onResume();
		StatService.onEvent(getActivity(), "enterLoginPage", "进入登录页面");
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			// Each clear button empties its field, focuses it and toggles the soft keyboard.
			case R.id.login_duoduo_id_remove_view:
				usernameEditText.setText("");
				usernameEditText.requestFocus();
				showInputBoard();
				break;
			case R.id.login_password_remove_view:
				passwordEditText.setText("");
				passwordEditText.requestFocus();
				showInputBoard();
				break;
			case R.id.textview_button_login:
				login();
				break;
			case R.id.textview_button_go_to_register:
				mEventHandler.onGotoRegisterPage(this);
				break;
	
			default:
				break;
		}
	}

	private void showInputBoard() {
		((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	private void login(){
		// Both fields must be non-empty, otherwise a dialog asks for the full input and no request
		// is sent.
		if(!TextUtils.isEmpty(usernameEditText.getText()) && !TextUtils.isEmpty(passwordEditText.getText())){
			
			// The dialog is dismissed only in onFinish below.
			final CustomProgressDialog progressDialog = CustomProgressDialog.showDialog(getActivity(), "登录中...", false);
			StatService.onEvent(getActivity(), "clickLoginButton", "点击登录按钮");
			
			NetService.login(this, usernameEditText.getText().toString(), passwordEditText.getText().toString(), new NetHandler<UserDetail>() {
				
				@Override
				public void onSuccess(NetResult result, UserDetail bean, Object tag) {
					// The fields are read again at callback time and saved as the latest
					// credentials, which the next onResume pre-fills.
					Core.getInstance().notifyUserInfoChanged(bean, "login");
					Core.getInstance().individualCenter.setLatestLoginDuoduoId(usernameEditText.getText().toString());
					Core.getInstance().individualCenter.setLatestLoginPassword(passwordEditText.getText().toString());
					mEventHandler.onLoginSuccess(bean, result, tag);
				}
				
				@Override
				public void onFailure(NetResult result, Object tag) {
					// -200: no network connection
					if (result.getCode() == -200){
						UniversalDialog.showDefailtDialog(getActivity(), getResources().getString(R.string.network_error));
					}else{
						// Every failure code other than -200 shows the login_again message.
						UniversalDialog.showDefailtDialog(getActivity(), getResources().getString(R.string.login_again));
					}
				}
				
				@Override
				public void onFinish(Object tag) {
					// Closes the progress dialog opened when login() began.
					progressDialog.dismiss();
					super.onFinish(tag);
				}
			});
		}else{
			UniversalDialog.showDefailtDialog(getActivity(), getResources().getString(R.string.please_input_full_message));
		}
	}
	

}
