/*
 * Builds a screen for publishing a post made of up to MAX_PHOTOS_COUNT local photos, a gender
 * choice and a description with smiley and @ providers, plus optional sharing to three social
 * channels. Photos come back through onActivityResult and go through addImage, which keeps the
 * images list, the preview row and the publish menu item's enabled state in step. Tapping the
 * publish item with a gender checked calls the inherited commit(). The inner PublishCuteCommiter,
 * built by createCommiter, then uploads the images one by one and appends an img tag for each
 * returned URL to the text. It publishes that text with the gender, shares the returned topic to
 * each selected channel and finishes the activity with a Cute result. Share choices persist in
 * shared preferences under one key per channel, and isCommiting ignores further publish taps until
 * an upload fails or the publish request finishes.
 */
package com.jalsania.projectA.qq.inputbar.imp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseSwipeBackActivity;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.cute.PublishPhotoDialog;
import com.jalsania.projectA.qq.data.entity.Cute;
import com.jalsania.projectA.qq.data.entity.Topic;
import com.jalsania.projectA.qq.data.entity.UploadImage;
import com.jalsania.projectA.qq.inputbar.AbstractInputbarFragment;
import com.jalsania.projectA.qq.inputbar.Commiter;
import com.jalsania.projectA.qq.inputbar.IContentProvider;
import com.jalsania.projectA.qq.inputbar.IProviderGroup;
import com.jalsania.projectA.qq.inputbar.PanelDisplayer;
import com.jalsania.projectA.qq.inputbar.imp.provider.AtProvider;
import com.jalsania.projectA.qq.inputbar.imp.provider.SmileProvider;
import com.jalsania.projectA.qq.network.NetHelper;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.utils.SharePreferencesUtils;
import com.jalsania.projectA.qq.utils.dialog.OnUniversalDialogClosed;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;
import com.jalsania.projectA.qq.utils.photo.CameraManager;
import com.jalsania.projectA.qq.utils.share.CommonShareable;
import com.jalsania.projectA.qq.utils.share.core.IAuthListener;
import com.jalsania.projectA.qq.utils.share.qqconnect.QZoneSharer;
import com.jalsania.projectA.qq.utils.share.qqconnect.TencentWeiboSharer;
import com.jalsania.projectA.qq.utils.share.weibo.WeiboOpenAPISharer;
import com.jalsania.projectA.qq.utils.widget.progressdialog.CustomProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Also listens for touches on the description box, so that pressing it closes the open provider
 * panel.
 */
public class PublishCuteFragment extends AbstractInputbarFragment implements View.OnTouchListener {

	/**
	 * 图片选择器的数量限制
	 */
	public static int MAX_PHOTOS_COUNT = 5;

	/**
	 * 从相册选择照片Action
	 */
	public static final int ACTION_SELECT_FROM_GALLERY = 1;

	/**
	 * 拍摄照片Action
	 */
	public static final int ACTION_TAKE_PHOTO = 2;

	/**
	 * 启动action
	 */
	public static final String START_ACTION = "START_ACTION";
	
	/**
	 * Bundle key under which the chosen image paths are saved in onSaveInstanceState and read back
	 * in onActivityCreated.
	 */
	private static final String IMAGES = "IMAGES";

	/**
	 * Shared-preference keys for whether each share channel is chosen; initShareState reads them
	 * and onClick writes them, so the choice carries over to the next time the screen opens.
	 */
	private static final String SHARE_TO_QZONE = "SHARE_TO_QZONE";
	private static final String SHARE_TO_WEIBO = "SHARE_TO_WEIBO";
	private static final String SHARE_TO_TENCENT_WEIBO = "SHARE_TO_TENCENT_WEIBO";

	/**
	 * PublishCuteFragment 的返回结果：RESULT_DATA_CUTE
	 */
	public static final String RESULT_DATA_CUTE = "resultForCuteUser";

	/**
	 * Receives each provider's icon, padded, in onProvidersReady.
	 */
	protected LinearLayout providerContainer;
	/**
	 * New previews are inserted before its last child.
	 */
	private LinearLayout imageContainer;
	/**
	 * Hidden once the number of images reaches MAX_PHOTOS_COUNT, and shown again whenever a
	 * preview is removed.
	 */
	private View addImageButton;
	private LayoutInflater inflater;
	/**
	 * Null until the options menu is created, which is why checkPublishMenuItemEnable tests it.
	 */
	private MenuItem publishMenuItem;
	/**
	 * Saves and restores its own state through the fragment's Bundle and turns an activity result
	 * into a file path.
	 */
	private CameraManager cameraManager;
	private PublishPhotoDialog photoDialog;
	/**
	 * A checked id of -1 means no gender is chosen, which blocks publishing.
	 */
	private RadioGroup gendeRadioGroup;
	private View shareToQzoneButton;
	private View shareToWeiboButton;
	private View shareToTencentWeioboButton;

	private QZoneSharer qZoneSharer;
	private WeiboOpenAPISharer weiboSharer;
	private TencentWeiboSharer tencentWeiboSharer;

	/**
	 * Raised only after a publish tap starts commit(), and cleared when an upload fails or the
	 * publish request finishes, so repeated taps in between start nothing.
	 */
	private boolean isCommiting = false;

	/**
	 * Local file paths of the chosen photos in display order, with no duplicates; its size decides
	 * whether publishing is enabled.
	 */
	private ArrayList<String> images;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		images = new ArrayList<String>();
		cameraManager = new CameraManager(this);
		if (savedInstanceState != null) {
			// Restores the state cameraManager wrote in onSaveInstanceState.
			cameraManager.retrieveInstanceState(savedInstanceState);
		}
		photoDialog = new PublishPhotoDialog(getActivity(), cameraManager);
		inflater = LayoutInflater.from(getActivity());
		// The sharers must exist before getRootView runs initShareState, which queries them.
		qZoneSharer = new QZoneSharer(getActivity());
		tencentWeiboSharer = new TencentWeiboSharer(getActivity());
		weiboSharer = new WeiboOpenAPISharer(getActivity());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.publish_cute, menu);
		publishMenuItem = menu.findItem(R.id.publish_button);
		// The menu can be created after images were restored, so the enabled state is worked out
		// from the current list here.
		checkPublishMenuItemEnable();
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		if (item.getItemId() == R.id.publish_button) {
			// Without a gender, a prompt is shown instead of publishing, and the tap still counts
			// as handled.
			if (gendeRadioGroup.getCheckedRadioButtonId() == -1) {
				UniversalDialog.showDefailtDialog(getActivity(), getResources().getString(R.string.publish_cute_without_gender_prompt));
			} else if (!isCommiting) {
				commit();
				isCommiting = true;
			}
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected EditText bindInputbox() {
		EditText editText = (EditText) getView().findViewById(R.id.description_inputbox);
		// Lets onTouch close the open panel when the user presses into the description box.
		editText.setOnTouchListener(this);
		return editText;
	}

	@Override
	protected PanelDisplayer bindPanelDisplayer() {
		return (PanelDisplayer) getView().findViewById(R.id.inputbar_panel_displayer);
	}

	@Override
	protected View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 填充界面
		View view = inflater.inflate(R.layout.fragment_publish_cute, container, false);
		providerContainer = (LinearLayout) view.findViewById(R.id.provider_container);
		imageContainer = (LinearLayout) view.findViewById(R.id.image_container);
		addImageButton = view.findViewById(R.id.add_more_image);
		// Clicks on the add button and the three share buttons all arrive in onClick, which
		// switches on the view id.
		addImageButton.setOnClickListener(this);
		gendeRadioGroup = (RadioGroup) view.findViewById(R.id.individual_setting_gender_radio_group);
		shareToQzoneButton = view.findViewById(R.id.share_to_qzone);
		shareToTencentWeioboButton = view.findViewById(R.id.share_to_tencenweibo);
		shareToWeiboButton = view.findViewById(R.id.share_to_weibo);
		// Needs the sharers made in onCreate and the three share buttons found just above.
		initShareState();
		return view;
	}

	/**
	 * 初始化分享的状态
	 */
	private void initShareState() {
		// A channel whose sharer is not valid is hidden. A valid one starts selected only if its
		// stored preference is true and the sharer is still authorized, so a lapsed authorization
		// starts unselected even when the preference says true.
		if (!qZoneSharer.isValid()) {
			shareToQzoneButton.setVisibility(View.GONE);
		} else {
			if (isSelectedSharer(SHARE_TO_QZONE) && qZoneSharer.isAuthorized()) {
				shareToQzoneButton.setSelected(true);
			}
		}
		if (!tencentWeiboSharer.isValid()) {
			shareToTencentWeioboButton.setVisibility(View.GONE);
		} else {
			if (isSelectedSharer(SHARE_TO_TENCENT_WEIBO) && tencentWeiboSharer.isAuthorized()) {
				shareToTencentWeioboButton.setSelected(true);
			}
		}
		if (!weiboSharer.isValid()) {
			shareToWeiboButton.setVisibility(View.GONE);
		} else {
			if (isSelectedSharer(SHARE_TO_WEIBO) && weiboSharer.isAuthorized()) {
				shareToWeiboButton.setSelected(true);
			}
		}
		shareToQzoneButton.setOnClickListener(this);
		shareToTencentWeioboButton.setOnClickListener(this);
		shareToWeiboButton.setOnClickListener(this);
	}

	/**
	 * 是否选择了分享
	 * @param tag 分享渠道的标记
	 * @return true 选中，false 未选中
	 */
	private boolean isSelectedSharer(String tag) {
		// A key never written reads as false, so a channel never chosen starts unselected.
		return SharePreferencesUtils.getSharePreferences().getBoolean(tag, false);
	}

	/**
	 * 设置分享选择的状态
	 * @param tag 要设置的分享渠道
	 * @param isSelected 是否选中
	 */
	private void setSelectedSharer(String tag, boolean isSelected) {
		// Editor.commit() writes synchronously, so the choice is stored before this returns.
		SharePreferencesUtils.getSharePreferences().edit().putBoolean(tag, isSelected).commit();
	}
	/**
	 * 界面恢复时重新加载保存的图片；首次启动时按 START_ACTION 打开相册或拍照
	 * */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// On recreation each saved path goes back through addImage, which checks the file again
		// and rebuilds its preview; the start action is not replayed, so the camera or gallery
		// does not open a second time.
		if (savedInstanceState != null) {
			ArrayList<String> tmpList = savedInstanceState.getStringArrayList(IMAGES);
			if (tmpList != null) {
				for (String path : tmpList) {
					addImage(path);
				}
				return;
			}
		} else {
			// Only on first creation is START_ACTION read from the host activity's intent; 0 or
			// any other value opens nothing.
			Intent intent = getActivity().getIntent();
			if (intent != null) {
				int action = intent.getIntExtra(START_ACTION, 0);
				if (action == ACTION_SELECT_FROM_GALLERY) {
					selectPhoto();
				} else if (action == ACTION_TAKE_PHOTO) {
					takePhoto();
				}
			}
		}
	}

	private void selectPhoto() {
		if (cameraManager != null) {
			cameraManager.makePhoto(ACTION_TAKE_PHOTO);
		}
	}

	private void takePhoto() {
		if (cameraManager != null) {
			cameraManager.makePhoto(ACTION_SELECT_FROM_GALLERY);
		}
	}

	/**
	 * 根据给出的图片路径添加图片项
	 * 此方法支持界面回复时候的图片加载使用
	 * @param path
	 */
	private void addImage(String path) {
		// Null paths and paths already in the list are skipped, but the enabled check at the end
		// still runs.
		if (path != null && !images.contains(path)) {
			File file = new File(path);
			// 文件存在
			if (file.exists()) {
				// The path is recorded only after the file is found to exist; a missing file shows
				// a prompt and leaves the list unchanged.
				images.add(path);

				// 刷新view
				final View layout = inflater.inflate(R.layout.submit_upload__preview_item, null);
				ImageView image = (ImageView) layout.findViewById(R.id.image_item);
				ImageView remove = (ImageView) layout.findViewById(R.id.remove_button);
				// Captures this path and layout; removing drops both, re-evaluates publishing and
				// shows the add button again, since the count is now below the limit.
				remove.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						imageContainer.removeView(layout);
						images.remove(path);
						checkPublishMenuItemEnable();
						addImageButton.setVisibility(View.VISIBLE);
					}
				});
				imageContainer.addView(layout, imageContainer.getChildCount() - 1);
				ImageLoader.getInstance().displayImage("file://" + path, image);
				// With MAX_PHOTOS_COUNT at 5, adding the fifth path makes the size 5 and hides the
				// add button.
				if (images.size() >= MAX_PHOTOS_COUNT) {
					addImageButton.setVisibility(View.GONE);
				}
			} else {
				UniversalDialog.showDefailtDialog(getActivity(), "图片不存在，请重新选择");
			}
		}
		checkPublishMenuItemEnable();
	}

	/**
	 * 根据已选择的图片数量判断图片发布的状态
	 */
	private void checkPublishMenuItemEnable() {
		// Publishing is enabled exactly when at least one photo is chosen; the null checks cover
		// calls made before the menu or list exists.
		if (publishMenuItem != null && images != null) {
			publishMenuItem.setEnabled(images.size() > 0);
		}
	}

	/**
	 * 装配表情和 AT Provider
	 */
	@Override
	protected void setupContentProviders(List<IContentProvider> providers) {
		// Each icon's image is replaced only when the icon is an ImageView; the smiley then @
		// order is the order the icons appear in providerContainer.
		IContentProvider smileProvider = new SmileProvider(this);
		View smileIcon = smileProvider.getIcon();
		if (smileIcon instanceof ImageView) {
			((ImageView) smileIcon).setImageResource(R.drawable.submit_obt_face_selector);
		}
		providers.add(smileProvider);
		IContentProvider atProvider = new AtProvider(this);
		View atIcon = atProvider.getIcon();
		if (atIcon instanceof ImageView) {
			((ImageView) atIcon).setImageResource(R.drawable.submit_obt_at_selector);
		}
		providers.add(atProvider);
	}

	@Override
	protected void onProvidersReady() {
		// One set of params and one padding value are shared by every icon, added in the order of
		// the providers list filled by setupContentProviders.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int padding = getResources().getDimensionPixelSize(R.dimen.divide2);
		for (IContentProvider provider : providers) {
			View icon = provider.getIcon();
			icon.setPadding(padding, padding, padding, padding);
			providerContainer.addView(icon, params);
		}
	}

	@Override
	protected Commiter createCommiter() {
		// The description is captured as it stands at this moment, while the photos are read later
		// from the images field.
		return new PublishCuteCommiter(this, getInputbox().getText().toString());
	}


	@Override
	protected View bindCommitButton() {
		// 使用优先级更高的 Menu 按钮
		return null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		cameraManager.saveInstanceState(outState);
		// The key is written only when there are images, so onActivityCreated finds a null list
		// and restores nothing otherwise.
		if (images.size() > 0) {
			outState.putStringArrayList(IMAGES, images);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks are ignored; a null path from cameraManager is skipped by addImage.
		if (resultCode == Activity.RESULT_OK) {
			String bitmapPath = cameraManager.getBitmapPath(requestCode, resultCode, data);
			addImage(bitmapPath);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_more_image: {
			// Shows the photo dialog built in onCreate around cameraManager.
			photoDialog.getDialog().show();
		} break;
		case R.id.share_to_qzone: {
			// Each share button toggles. A selected button is cleared and false is stored. An
			// unselected one is selected and stored as true when already authorized. Otherwise
			// authorization is requested, and the button is selected only on success, staying
			// unselected on failure or cancel.
			if (shareToQzoneButton.isSelected()) {
				shareToQzoneButton.setSelected(false);
				setSelectedSharer(SHARE_TO_QZONE, false);
			} else {
				if (qZoneSharer.isAuthorized()) {
					shareToQzoneButton.setSelected(true);
					setSelectedSharer(SHARE_TO_QZONE, true);
				} else {
					qZoneSharer.auth(new IAuthListener() {

						@Override
						public void onAuthSuccess() {
							shareToQzoneButton.setSelected(true);
							setSelectedSharer(SHARE_TO_QZONE, true);
						}

						@Override
						public void onAuthFailure(String reason) {
						}

						@Override
						public void onAuthCancel() {
						}
					});
				}
			}
		} break;
		// Same toggle as above, using the Tencent Weibo sharer and key.
		case R.id.share_to_tencenweibo: {
			if (shareToTencentWeioboButton.isSelected()) {
				shareToTencentWeioboButton.setSelected(false);
				setSelectedSharer(SHARE_TO_TENCENT_WEIBO, false);
			} else {
				if (tencentWeiboSharer.isAuthorized()) {
					shareToTencentWeioboButton.setSelected(true);
					setSelectedSharer(SHARE_TO_TENCENT_WEIBO, true);
				} else {
					tencentWeiboSharer.auth(new IAuthListener() {

						@Override
						public void onAuthSuccess() {
							shareToTencentWeioboButton.setSelected(true);
							setSelectedSharer(SHARE_TO_TENCENT_WEIBO, true);
						}

						@Override
						public void onAuthFailure(String reason) {
						}

						@Override
						public void onAuthCancel() {
						}
					});
				}
			}
		} break;
		// Same toggle as above, using the Weibo sharer and key.
		case R.id.share_to_weibo: {
			if (shareToWeiboButton.isSelected()) {
				shareToWeiboButton.setSelected(false);
				setSelectedSharer(SHARE_TO_WEIBO, false);
			} else {
				if (weiboSharer.isAuthorized()) {
					shareToWeiboButton.setSelected(true);
					setSelectedSharer(SHARE_TO_WEIBO, true);
				} else {
					weiboSharer.auth(new IAuthListener() {

						@Override
						public void onAuthSuccess() {
							shareToWeiboButton.setSelected(true);
							setSelectedSharer(SHARE_TO_WEIBO, true);
						}

						@Override
						public void onAuthFailure(String reason) {
						}

						@Override
						public void onAuthCancel() {
						}
					});
				}
			}
		} break;
		default:
			// Any other id goes to the superclass handler.
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onDisplayed() {
		super.onDisplayed();
		// Swipe-back is turned off while the panel is displayed and turned back on in
		// onShutDowned, only when the host supports it.
		if (getActivity() instanceof BaseSwipeBackActivity) {
			((BaseSwipeBackActivity) getActivity()).setSwipeBackEnable(false);
		}
	}

	@Override
	public void onShutDowned() {
		super.onShutDowned();
		if (getActivity() instanceof BaseSwipeBackActivity) {
			((BaseSwipeBackActivity) getActivity()).setSwipeBackEnable(true);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only a press (ACTION_DOWN) on the input box closes the panel; returning false lets the
		// EditText still handle the touch.
		if (displayer != null && v == inputbox && event.getAction() == MotionEvent.ACTION_DOWN) {
			displayer.shutDown();
		}
		return false;
	}

	public class PublishCuteCommiter extends Commiter {

		/**
		 * Each uploaded URL is appended to the text wrapped as <img src="URL"></img>.
		 */
		protected static final String IMAGE_HEADER = "<img src=\"";
		protected static final String IMAGE_FOOTER = "\"></img>";
		/**
		 * Remote URLs in upload order, cleared at the start of each commit; the first becomes the
		 * returned Cute's image.
		 */
		private List<String> commiterUploads = new ArrayList<String>();

		public PublishCuteCommiter(IProviderGroup providerGroup, String content) {
			super(providerGroup, content);
		}

		@Override
		protected void commitContent(final Commiter commiter) {
			// 必须至少选择一张图片
			if (images == null || images.size() == 0) {
				commiter.notifyFailure(getResources().getString(R.string.need_more_images));
				return;
			}
			// Works on a copy, so removing paths as they are sent leaves images untouched.
			final List<String> uploads = new ArrayList<String>(images);
			// 上传操作
			final CustomProgressDialog dialog = CustomProgressDialog.showDialog(getActivity(), "图片上传中...", true);
			commiterUploads.clear();
			// The handler's tag starts as the description text. Each success appends an img tag
			// and stores it with setTag, then sends the next remaining path with reborn(). For the
			// text hi and one image u1, publishCute receives hi<img src="u1"></img>.
			NetService.uploadImage(null, uploads.remove(0), new NetHandler<UploadImage>(commiter.getContent()) {
				@Override
				public void onSuccess(NetResult result, UploadImage uploadImage, Object tag) {
					StringBuilder builder = new StringBuilder(tag.toString());
					builder.append(IMAGE_HEADER);
					builder.append(uploadImage.url);
					builder.append(IMAGE_FOOTER);
					String newTag = builder.toString();
					commiterUploads.add(uploadImage.url);
					setTag(newTag);
					if (uploads.size() > 0) {
						NetService.uploadImage(null, uploads.remove(0), reborn());
					} else {
						// After the last upload, the full text replaces the commiter's content
						// before publishing.
						commiter.setContent(newTag);
						dialog.dismiss();
						publishCute(commiter, newTag);
					}
				}

				@Override
				public void onFailure(NetResult res, Object tag) {
					// A failed upload stops the chain, dismisses the dialog, reports the error and
					// allows publishing again.
					dialog.dismiss();
					NetHelper.onFailure(getActivity(), res);
					commiter.notifyFailure(res.getDetail());
					isCommiting = false;
				}
			});
		}

		protected void publishCute(final Commiter commiter, String newTag) {
			final CustomProgressDialog dialog = CustomProgressDialog.showDialog(getActivity(), "发表中...", true);
			// Male sends 2 and female sends 1; 1 is also kept when neither id matches.
			int gender = 1;
			switch (gendeRadioGroup.getCheckedRadioButtonId()) {
			case R.id.gender_male:
				gender = 2;
				break;
			case R.id.gender_female:
				gender = 1;
				break;
			}
			NetService.publishCute(gender, newTag, new NetHandler<Topic>() {
				@Override
				public void onSuccess(NetResult result, Topic topic, Object tag) {
					// Sharing to each selected channel happens before success is reported and
					// before the activity finishes.
					shareTopic(topic);
					commiter.notifySuccess();
					// The Cute returned to the caller as RESULT_DATA_CUTE is built locally from
					// the current user and the first uploaded URL.
					Cute cute = new Cute();
					cute.user = Core.getInstance().getUser_2();
					cute.userFlowerCount = -1;
					if (commiterUploads.size() > 0) {
						cute.img = commiterUploads.get(0);
					}
					cute.publishTime = "刚刚";
					Intent data = new Intent();
					data.putExtra(RESULT_DATA_CUTE, cute);
					getActivity().setResult(Activity.RESULT_OK, data);
					// When the bus holds userCenterPublishCute, the user must close a dialog
					// before the activity finishes; otherwise it finishes at once.
					if (Core.getInstance().busContainsKey("userCenterPublishCute")) {
						UniversalDialog.showDefailtDialog(getActivity(), "已爆照成功，请耐心等待审核!", new OnUniversalDialogClosed() {
							@Override
							public void onClosed() {
								getActivity().finish();
							}
						});
					} else {
						getActivity().finish();
					}
				}

				@Override
				public void onFailure(NetResult res, Object tag) {
					NetHelper.onFailure(getActivity(), res);
					commiter.notifyFailure(res.getDetail());
				}

				@Override
				public void onFinish(Object tag) {
					// Clears the progress dialog, the isCommiting flag and the
					// userCenterPublishCute bus key.
					super.onFinish(tag);
					dialog.dismiss();
					isCommiting = false;
					Core.getInstance().removeBusKey("userCenterPublishCute");
				}
			});
		}

		protected void shareTopic(Topic topic) {
			CommonShareable shareable = null;
			// The shareable uses the local path of the first chosen image, not its uploaded URL.
			if (images.size() > 0) {
				shareable = new CommonShareable(topic.title, images.get(0));
			} else {
				shareable = new CommonShareable(topic.title);
			}
			if (topic.getLink() != null) {
				shareable.setLink(topic.getLink());
			}
			// Only channels whose button is selected receive the share.
			if (shareToQzoneButton.isSelected()) {
				qZoneSharer.share(shareable);
			}
			if (shareToTencentWeioboButton.isSelected()) {
				tencentWeiboSharer.share(shareable);
			}
			if (shareToWeiboButton.isSelected()) {
				weiboSharer.share(shareable);
			}
		}

	}

}
