/*
 * Lets the signed-in user edit avatar, name, gender, signature, birthday and address. onCreateView
 * takes a clone of Core's user into userDetail and fills each widget from it, while gender and
 * address choices are held in checkedGender and address. The save menu item validates the two text
 * fields, copies every value into userDetail, sends it with modifyUserInfo and, on success,
 * broadcasts a clone through Core. The avatar follows its own path: the in-page chooser starts
 * CameraManager, onActivityResult passes the resulting file path to the upload, and the returned
 * url is written onto Core's user. While resumed the fragment listens for user changes and redraws
 * avatar, name and signature.
 */
package com.jalsania.projectA.qq.main.individualcenter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.Entity;
import com.jalsania.projectA.qq.data.entity.UploadImage;
import com.jalsania.projectA.qq.data.entity.UserDetail;
import com.jalsania.projectA.qq.main.individualcenter.address.AddressUC;
import com.jalsania.projectA.qq.main.individualcenter.utils.SettingEditAddressDialog;
import com.jalsania.projectA.qq.main.individualcenter.utils.SettingEditAddressTool;
import com.jalsania.projectA.qq.main.individualcenter.utils.SettingEditBirthdayTool;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.utils.ValidateHelper;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;
import com.jalsania.projectA.qq.utils.photo.CameraManager;
import com.jalsania.projectA.qq.utils.widget.progressdialog.CustomProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

public class IndividualSettingEditInfoFragment extends BaseSettingFragment
		implements View.OnFocusChangeListener, View.OnLongClickListener,
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, Core.IUserInfoChangedListener {
	public static final String TAG = "IMAGE_GETTER_FRAGMENT";

	private ImageView avatarView;
	private EditText userNameEditText;
	private EditText signatureEditText;
	/**
	 * Its state is written in onSaveInstanceState and read back in onCreate, so it can still
	 * resolve onActivityResult after the fragment has been recreated.
	 */
	private CameraManager cameraManager;
	private String updateSuccessTip;
	private String updatingTip;

	// 图片获取框及按钮
	private LinearLayout imageGetterLayout;
	private TextView takePhotoView;
	private TextView selectFromGalleryView;
	private TextView cancelView;
	ViewGroup birthDayView;
	TextView addressView;
	// 记录性别
	// 性别：0是男；1是女
	private int checkedGender;
	/**
	 * Working copy from clone() of Core's user; save writes the edited values into it and sends it
	 * to the server.
	 */
	UserDetail userDetail;
	SettingEditAddressDialog addressDialog;
	/**
	 * Holds province, city and county ids, is handed to the address dialog, and its fields are
	 * copied into userDetail on save.
	 */
	AddressUC address;
	/**
	 * Built on the first tap of the birthday row and reused afterwards, like addressDialog.
	 */
	DatePickerDialog birthdayDialog;
	private View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cameraManager = new CameraManager(this);
		// Restores the camera state only when the fragment is being recreated.
		if (null != savedInstanceState) {
			cameraManager.retrieveInstanceState(savedInstanceState);
		}
		initVariable();
	}
	@Override
	public void onCreateOptionsMenu(android.view.Menu menu,android.view.MenuInflater inflater) {
		inflater.inflate(R.menu.uc_edit, menu);
    	((ActionBarActivity)getActivity()).setTitle("编辑资料");
		super.onCreateOptionsMenu(menu, inflater);
	}
	private void initVariable() {
		updateSuccessTip = getResources().getString(
				R.string.setting_tip_update_success);
		updatingTip = getResources().getString(R.string.setting_tip_updating);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		cameraManager.saveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_setting_edit_info, container,
				false);

		// 用户详情
		userDetail = (UserDetail) Core.getInstance().getUser_2().clone();
		// 初始化头像
		initUserAvatar(view, userDetail);

		// 初始化用户名
		initUserNameView(view, userDetail);

		// 初始化性别
		initGenderView(view, userDetail);

		// 初始化签名
		initSignatureView(view, userDetail);
		// 初始化生日
		initBirthdayView(view, userDetail);
		// 初始化地址
		initAddressView(view, userDetail);

		initImageGetter(view);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		Core.getInstance().addUserInfoChangedListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Core.getInstance().removeUserInfoChangedListener(this);
	}

	private void initBirthdayView(View view, UserDetail userDetail_2) {
		birthDayView = (ViewGroup) view.findViewById(R.id.birthday_wrapper);
		// Null and empty birthdays are both passed as null to the tool.
		if (TextUtils.isEmpty(userDetail_2.birthday)) {
			SettingEditBirthdayTool.setDateMessage(birthDayView, null);
		} else {
			SettingEditBirthdayTool
					.setDateMessage(birthDayView, userDetail_2.birthday);
		}
		View birthdayLayout = view
				.findViewById(R.id.individual_birthday_layout);
		birthdayLayout.setOnClickListener(this);
	}

	private void initAddressView(View view, UserDetail userDetail_2) {
		addressView = (TextView) view.findViewById(R.id.address_text);
		address = new AddressUC(userDetail_2.provinceId,
				userDetail_2.cityId, userDetail_2.districtId);
		SettingEditAddressTool.setAddress(addressView, address);
		View addressLayout = view.findViewById(R.id.individual_address_layout);
		addressLayout.setOnClickListener(this);
	}

	private void initImageGetter(View view) {
		takePhotoView = (TextView) view.findViewById(R.id.take_photo);
		selectFromGalleryView = (TextView) view
				.findViewById(R.id.select_from_gallery);
		cancelView = (TextView) view.findViewById(R.id.cancel);

		imageGetterLayout = (LinearLayout) view
				.findViewById(R.id.individual_setting_image_getter_layout);
		imageGetterLayout.setVisibility(View.INVISIBLE);

		takePhotoView.setOnClickListener(this);
		selectFromGalleryView.setOnClickListener(this);
		cancelView.setOnClickListener(this);

		closeImageGetter();

	}

	private void initUserAvatar(View view, UserDetail userDetail) {
		// A non-empty newAvatar wins over avatar; the name here and the signature in
		// onUserInfoChanged use the same newer-value-first rule.
		final String avatar = TextUtils.isEmpty(userDetail.newAvatar) ? userDetail.avatar
				: userDetail.newAvatar;
		// 设置头像
		avatarView = (ImageView) view
				.findViewById(R.id.universal_head_portrait_view);
		ImageLoader.getInstance().displayImage(avatar, avatarView,
				Core.getInstance().getHeaderImageOption());
		// 为头像添加点击事件，用于弹出修改头像框
		RelativeLayout headPortraitLayout = (RelativeLayout) view
				.findViewById(R.id.individual_setting_head_portrait_layout);
		headPortraitLayout.setOnClickListener(this);

	}

	private void initUserNameView(View view, UserDetail userDetail) {
		userNameEditText = (EditText) view
				.findViewById(R.id.individual_setting_user_name_edit_text);
		String userName = TextUtils.isEmpty(userDetail.newUserName) ? userDetail.userName
				: userDetail.newUserName;
		// The field receives the text rendered by Html.fromHtml, so on save the rendered text is
		// read back, not the stored markup.
		userNameEditText.setText(Html.fromHtml(userName));
		userNameEditText.setOnFocusChangeListener(this);
	}

	private void initGenderView(View view, UserDetail userDetail) {
		int gender = userDetail.gender;
		// Any value other than 1 counts as male: a stored gender of 2, for example, checks the
		// male button and is saved as 0.
		checkedGender = gender == 1 ? 1 : 0;
		if (gender == 1) {// 个人中心接口中性别：0是男；1是女
			RadioButton femaleRadioButton = (RadioButton) view
					.findViewById(R.id.individual_setting_gender_female_radio_button);
			femaleRadioButton.setChecked(true);
		} else {
			RadioButton maleRadioButton = (RadioButton) view
					.findViewById(R.id.individual_setting_gender_male_radio_button);
			maleRadioButton.setChecked(true);
		}
		RadioGroup genderRadioGroup = (RadioGroup) view
				.findViewById(R.id.individual_setting_gender_radio_group);
		genderRadioGroup.setOnCheckedChangeListener(this);

	}

	private void initSignatureView(View view, UserDetail userDetail) {
		// Only newSignature is read here, without the fallback to signature that onUserInfoChanged
		// uses; null becomes an empty field.
		String signature = userDetail.newSignature;
		signatureEditText = (EditText) view
				.findViewById(R.id.individual_setting_signature_edit_text);
		setSignature(signature);
		signatureEditText.setOnFocusChangeListener(this);
	}

	private void openImageGetter() {
		imageGetterLayout.setVisibility(View.VISIBLE);
	}

	private void closeImageGetter() {
		imageGetterLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Also clears focus from both fields, which through onFocusChange turns their text grey.
	 */
	public void hideInputKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(userNameEditText.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(signatureEditText.getWindowToken(), 0);
		userNameEditText.clearFocus();
		signatureEditText.clearFocus();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean out = true;
		switch (item.getItemId()) {
		case R.id.save:
			closeImageGetter();
			String userName = userNameEditText.getText().toString();
			String signature = signatureEditText.getText().toString();
			// The helper returns an error message; null or empty means both values passed and the
			// request may be sent.
			String errorMsg = ValidateHelper.getInstance()
					.isUserNameAndSignatureValid(userName, signature);
			if (!TextUtils.isEmpty(errorMsg)) {
				// 不能提交，出现相应的错误提示
				UniversalDialog.showDefailtDialog(getActivity(), errorMsg);
			} else {
				// 可以提交，显示loading状态
				CustomProgressDialog.showDialog(getActivity(), updatingTip,false);
				// Gender, name, signature, birthday and address are all taken from the widgets and
				// fields at this moment, overwriting whatever the clone held.
				userDetail.gender = checkedGender;
				userDetail.newUserName = userName;
				// 同时设置签名和新签名两个字段
				userDetail.signature = signature;
				userDetail.newSignature = signature;
				// 生日
				userDetail.birthday = SettingEditBirthdayTool
						.getDateMessage(birthDayView);
				userDetail.cityId = address.city;
				userDetail.provinceId = address.province;
				userDetail.districtId = address.county;
				NetService.modifyUserInfo(this, userDetail,
						new NetHandler<Entity>() {
							@Override
							public void onSuccess(NetResult netResult,
									Entity bean, Object tag) {
								CustomProgressDialog.dismissDialog();
								// 弹出提示框后自动收回，这里弹成功
								UniversalDialog.showDefailtDialog(
										getActivity(), updateSuccessTip, 1000);
								// 编辑页面修改保存后，个人信息主页中也要保存
								UserDetail userDetail_2 = (UserDetail) userDetail
										.clone();
								if (null != userDetail_2) {
									// 更新用户的信息
									Core.getInstance().notifyUserInfoChanged(
											userDetail_2);
								}

							}

							@Override
							public void onFailure(NetResult netResult,
									Object tag) {
								CustomProgressDialog.dismissDialog();
								// 提示接口返回的错误信息
								UniversalDialog.showDefailtDialog(
										getActivity(), netResult.getDetail());

							}
						});
			}

			break;

		default:
			// Items other than save, such as home, are left to the superclass.
			out = super.onOptionsItemSelected(item);
			break;
		}
		return out;
	}

	@Override
	public void onClick(View view) {

		int viewId = view.getId();
		// 点击任何地方，都隐藏输入框，收回键盘
		hideInputKeyboard();
		switch (viewId) {
		case R.id.take_photo:
			takePhoto();
			break;
		case R.id.select_from_gallery:
			selectPhoto();
			break;
		case R.id.cancel:
			cancel();
			break;
		case R.id.individual_setting_head_portrait_layout:
			// Moves focus to the avatar row so that neither edit field keeps it while the chooser
			// is open.
			view.requestFocus();
			openImageGetter();
			break;
		case R.id.individual_birthday_layout:
			// 显示生日的View
			if (birthdayDialog == null) {
				birthdayDialog = SettingEditBirthdayTool
						.getBirthdayDialog(birthDayView);
			}
			birthdayDialog.show();
			break;
		case R.id.individual_address_layout:
			// 显示地址view
			if (addressDialog == null) {
				addressDialog = SettingEditAddressTool.getAddressDialog(
						addressView, address);
			}
			addressDialog.showDialog();
			break;
		}
	}

	private void cancel() {
		closeImageGetter();
	}

	// 从相册选择并裁剪
	private void selectPhoto() {
		// Differs from takePhoto only in the first argument handed to CameraManager.
		cameraManager.makePhoto(2, 2);
	}

	// 拍照并裁剪
	private void takePhoto() {
		cameraManager.makePhoto(1, 2);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, and so is a null path from CameraManager.
		if (resultCode == Activity.RESULT_OK) {
			String realPath = cameraManager.getBitmapPath(requestCode,
					resultCode, data);
			if (null != realPath) {
				onReceivedBitmap(realPath);
			}
		}
	}

	private void onReceivedBitmap(String path) {
		CustomProgressDialog.showDialog(getActivity(), "图片上传中，请耐心等等哦。", false);
		NetService.uploadUploadHeadIcon(this, path,
				new NetHandler<UploadImage>() {
					@Override
					public void onFailure(NetResult netResult, Object tag) {
						CustomProgressDialog.dismissDialog();
						UniversalDialog.showDefailtDialog(getActivity(),
								"头像更新失败");
					}

					@Override
					public void onSuccess(NetResult netResult,
							UploadImage bean, Object tag) {
						CustomProgressDialog.dismissDialog();
						UniversalDialog.showDefailtDialog(getActivity(),
								"头像更新成功");
						closeImageGetter();
						// Core's user object is changed in place with the returned url and then
						// broadcast, so this fragment's onUserInfoChanged and other listeners
						// redraw the new avatar.
						if (Core.getInstance().getUser_2() != null) {
							UserDetail mine = Core.getInstance().getUser_2();
							mine.avatar = bean.url;
							mine.newAvatar = bean.url;
							mine.signature = mine.newSignature;
							mine.newUserName = mine.newUserName;
							// 用于编辑页面修改头像后，通知个人中心页，保持显示一致
							Core.getInstance().notifyUserInfoChanged(mine);

						}
					}
				});
		// Closes the chooser as soon as the upload starts; onSuccess closes it again.
		closeImageGetter();
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
		hideInputKeyboard();
		int checkedRadioButtongId = radioGroup.getCheckedRadioButtonId();
		// Any other id leaves checkedGender unchanged.
		if (checkedRadioButtongId == R.id.individual_setting_gender_female_radio_button) {
			checkedGender = 1;
		} else if (checkedRadioButtongId == R.id.individual_setting_gender_male_radio_button) {
			checkedGender = 0;
		}
	}

	/**
	 * 当UserInfo在其他页面发生变化时，将触发此事件
	 */
	@Override
	public void onUserInfoChanged(Object type) {
		// 用于编辑页面的头像和用户名和签名更新显示
		if(Core.getInstance().getUser_2() != null){
			UserDetail userDetail_2 = Core.getInstance().getUser_2();
			if (null != userDetail_2) {
    			// 将选中的头像的url设置进imageView中
    			String avatar = TextUtils.isEmpty(userDetail_2.newAvatar) ? userDetail_2.avatar
    					: userDetail_2.newAvatar;
    			ImageLoader.getInstance().displayImage(avatar, avatarView,Core.getInstance().getHeaderImageOption());

    			// 设置用户名
    			String userName = TextUtils.isEmpty(userDetail_2.newUserName) ? userDetail_2.userName
    					: userDetail_2.newUserName;
    			userNameEditText.setText(Html.fromHtml(userName));
    			// 设置签名
    			String signature = TextUtils.isEmpty(userDetail_2.newSignature) ? userDetail_2.signature
    					: userDetail_2.newSignature;
    			
    			setSignature(signature);
			}
		}
		
	}

	private void setSignature(String signature) {
		// Null clears the field; any other value is rendered through Html.fromHtml.
		if (signature == null) {
			signatureEditText.setText("");
		} else {
			signatureEditText.setText(Html.fromHtml(signature));
		}
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Edit fields show dark text while focused and grey text otherwise; other views are
		// ignored.
		if(view!=null&&view instanceof EditText){
			if(hasFocus){
				((EditText)view).setTextColor(Core.getInstance().getResources().getColor(R.color.universal_like_black));
			}else {
				((EditText)view).setTextColor(Core.getInstance().getResources().getColor(R.color.universal_gray));
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		imm.showSoftInput(view, 0);
		// Returning false lets the view's own long-click handling continue.
		return false;
	}
	
}
