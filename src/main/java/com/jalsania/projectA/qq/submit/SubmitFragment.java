/*
 * Drives a screen for composing and posting a topic to a group: the user enters a title and body,
 * picks a block from radio buttons, and may attach up to five images, emoticons, @-mentions, a
 * vote and share targets. Text watchers, activity results and image-list changes all feed
 * submitButtonCanUsableCheck, which enables the menu's submit item. Pressing it runs
 * newTopicSubmit with isUploadImage true; once the input is checked, that calls
 * uploadingBeforeSubmitImage. It uploads the images one at a time, turns each into an HTML
 * fragment, then calls newTopicSubmit again with false to post the topic. On success the selected
 * sharers run and a follow-up page opens before the activity finishes.
 */
package com.jalsania.projectA.qq.submit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.baidu.mobstat.StatService;
import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.at.AtHelper;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.BaseSwipeBackActivity;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.cute.PublishPhotoDialog;
import com.jalsania.projectA.qq.data.entity.Block;
import com.jalsania.projectA.qq.data.entity.GroupDetail;
import com.jalsania.projectA.qq.data.entity.Topic;
import com.jalsania.projectA.qq.data.entity.UploadImage;
import com.jalsania.projectA.qq.login.LoginActivity;
import com.jalsania.projectA.qq.main.square.SquareUtils;
import com.jalsania.projectA.qq.network.NetHelper;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.submit.bottom.operation.EmotionContentProvider;
import com.jalsania.projectA.qq.submit.bottom.operation.SubmitBottomContentDisplayer;
import com.jalsania.projectA.qq.submit.bottom.operation.SubmitBottomDisplayListener;
import com.jalsania.projectA.qq.temporary.TemporaryActivity;
import com.jalsania.projectA.qq.topic.TopicActivity;
import com.jalsania.projectA.qq.utils.TextViewUtils;
import com.jalsania.projectA.qq.utils.bitmap.BitmapLoader;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;
import com.jalsania.projectA.qq.utils.photo.CameraManager;
import com.jalsania.projectA.qq.utils.share.core.IAuthListener;
import com.jalsania.projectA.qq.utils.share.core.Sharer;
import com.jalsania.projectA.qq.utils.share.qqconnect.QZoneSharer;
import com.jalsania.projectA.qq.utils.share.qqconnect.TencentWeiboSharer;
import com.jalsania.projectA.qq.utils.share.weibo.WeiboOpenAPISharer;
import com.jalsania.projectA.qq.utils.widget.progressdialog.CustomProgressDialog;

import java.io.File;
import java.util.List;

@SuppressWarnings("deprecation")
public class SubmitFragment extends BaseFragment implements OnClickListener, SubmitUploadBar.BitmapListChangeListener {
	/**
	 * Group id used to fetch categories. It comes from GroupDetail.id when the intent carries one,
	 * otherwise from the "ttqId" extra; zero is rejected in onCreate.
	 */
	int ttqId = 0;
	/**
	 * Limit checked in bitmapListHasChange: at this many images or more, the add-more button is
	 * hidden.
	 */
	private  final int MaxUploadNumber = 5;
	private View rootView = null;
	private SharedPreferences preferences;
	public CameraManager cameraManager;
	private PublishPhotoDialog photoDialog;
	
	
	public static String BLOCK_NAME = "blockName";
	public static String PRE_TITLE = "preTitle";
	public static String UPLOAD_TIP = "uploadTip";
	public static String PRE_UPLOAD = "preUpload";
	
	private GroupDetail groupDetail;
	/**
	 * HTML built from uploaded image URLs during one upload run. It is reset to empty at the start
	 * of each run.
	 */
	private String imageString;
	/**
	 * Position of the next image to upload. Successive upload callbacks share it so the chain
	 * advances in list order.
	 */
	private int uploadBitmapIndex;
	/**
	 * Minimum trimmed title length enforced in newTopicSubmit. The text watcher only checks for
	 * non-empty, so the menu item can be enabled before this passes.
	 */
	private static final int minTitleInput = 5;

	/**
	 * Set by the title and content text watchers and read only by submitButtonCanUsableCheck.
	 */
	private boolean titleCanSubmit = false;
	private boolean contentCanSubmit = false;
	
	ViewGroup imageUpload;
	ViewGroup emotionBtn;
	ViewGroup atFriendBtn;
	ViewGroup voteSettingBtn;
	/**
	 * Stays null until the vote screen returns one under request 2001. A non-null value lets a
	 * title-only post pass, skips the content legality check and switches posting to submitVote.
	 */
	SubmitVoteEntity submitVoteEntity;
	public SubmitUploadBar uplaodPreview;
	EmotionContentProvider emotionContentProvider;
	AtHelper atHelper;
	Block submitBlock;
	public SubmitShareHandler submitShareHandler;
	/**
	 * Captured in onCreateOptionsMenu, so it can be null before the menu exists;
	 * setSubmitTopicMenuItemEnable checks for that.
	 */
	MenuItem submitTopicMenuItem;
	
	private ImageView uploadMoreBt;
	
	SubmitBottomContentDisplayer bottomContentDisplayer;
	SubmitOperationBtnsBuilder operationBtnsBuilder;
	
	private ImageView shareZone;
	private ImageView shareTecentWeibo;
	private ImageView shareSina;
	
	/**
	 * Built in initShareContent. Each one is handed to submitShareHandler only if its button is
	 * selected at submit time.
	 */
	private QZoneSharer qZoneSharer;
	private TencentWeiboSharer tencentWeiboSharer;
	private WeiboOpenAPISharer sinaSharer;
	
	private LinearLayout uploadPreviewWrapper;
	
	private LayoutInflater inflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no user is logged in, the login screen opens and the activity finishes. Execution
        // does not return here, so the intent parsing below still runs.
        if(Core.getInstance().getUser_2() == null){//判读用户是否登陆,没有登陆跳转到登陆界面!
			 //没有登陆
			 LoginActivity.open(getActivity());
			 getActivity().finish();
		}
        Intent intent = getActivity().getIntent();
        // The "share_one" preferences hold one boolean per sharer, keyed by sharer.name, so share
        // choices persist between visits.
        preferences = getActivity().getSharedPreferences("share_one",
                android.content.Context.MODE_PRIVATE);
		groupDetail = (GroupDetail) intent.getSerializableExtra("GroupDetail");
        // A serialized GroupDetail takes priority. Its blocks also let getCategory skip the
        // network request.
        if(groupDetail != null){
			ttqId = groupDetail.id;
		}else{
			ttqId = intent.getIntExtra("ttqId", 0);
		}
        // getIntExtra defaults to 0, so a missing extra with no GroupDetail ends in this
        // exception.
        if(ttqId == 0){//如果等于空,直接抛出异常
			throw new IllegalArgumentException("ttqId should not be null");
		}
        cameraManager = new CameraManager(this);
        // Camera state is restored before the photo dialog is built, so an in-progress capture
        // survives activity recreation.
        if(savedInstanceState != null) {//重启的时候判断
        	cameraManager.retrieveInstanceState(savedInstanceState);
        }
        //传入续写的camerManger对象.
        photoDialog = new PublishPhotoDialog(getActivity(), cameraManager);
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	inflater.inflate(R.menu.one_item, menu);
    	submitTopicMenuItem = menu.findItem(R.id.one);
    	submitTopicMenuItem.setTitle("提交");
    	((ActionBarActivity) getActivity()).setTitle("发表话题");
    	// The submit item starts disabled; only submitButtonCanUsableCheck turns it on.
    	submitTopicMenuItem.setEnabled(false);
    	super.onCreateOptionsMenu(menu, inflater);
    }
    
    public void setSubmitTopicMenuItemEnable(boolean useable){
    	if(submitTopicMenuItem != null) {
    		submitTopicMenuItem.setEnabled(useable);
    	}
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
		case R.id.one:
			// Passing true sends a valid submission through image upload first. lastContent is
			// empty because no image HTML exists yet.
			newTopicSubmit("", true);
			break;
		}
    	return super.onOptionsItemSelected(item);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	this.inflater = inflater;
        rootView = inflater.inflate(R.layout.submit_fragment, container, false);
        // Order matters. strictInput assigns editorTitle and editorContent, which
        // initOperationBtns hands to EmotionContentProvider and AtHelper, and which
        // hideInputKeyboard reads.
        strictInput();
        getCategory();
        initOperationBtns(savedInstanceState);
        initShareContent();
        rootView.findViewById(R.id.submit_et_title_preword).setVisibility(View.GONE);
        rootView.findViewById(R.id.upload_images_tip).setVisibility(View.GONE);
        hideInputKeyboard();
        return rootView;
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	StatService.onEvent(getActivity(), "enterSubmitTopicPage", "进入发表话题页面");
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	// Both write into the same bundle. The preview list is read back in onViewStateRestored.
    	cameraManager.saveInstanceState(outState);
    	uplaodPreview.saveInstanceState(outState);
    	super.onSaveInstanceState(outState);
    }
    
	private void initShareContent() {
		View root = rootView.findViewById(R.id.share_content_wrapper);
		submitShareHandler = new SubmitShareHandler();
		shareZone = (ImageView) root.findViewById(R.id.share_qzone);
		shareTecentWeibo = (ImageView) root.findViewById(R.id.share_qq);
		shareSina = (ImageView) root.findViewById(R.id.share_sina);
		
		Context context = getActivity();
		// Stays true only if all three sharers report invalid; in that case the whole share row is
		// hidden.
		boolean noValid = true;
		
		qZoneSharer = new QZoneSharer(context);
		if(initShareButton(qZoneSharer,shareZone,R.drawable.share_qq_zone_1,R.drawable.share_qq_zone_2)){
			noValid = false;
		}
		
		tencentWeiboSharer = new TencentWeiboSharer(context);
		if(initShareButton(tencentWeiboSharer, shareTecentWeibo, R.drawable.share_qqweibo_1,R.drawable.share_qqweibo_2)){
			noValid = false;
		}
		
		sinaSharer = new WeiboOpenAPISharer(context);
		if(initShareButton(sinaSharer, shareSina, R.drawable.share_sina_1,R.drawable.share_sina_2)){
			noValid = false;
		}
		
		if(noValid){
			root.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns sharer.isValid(). For a valid sharer, the saved preference (default false) sets the
	 * initial icon and selection. A click toggles the selection when the sharer is already
	 * authorized, and starts authorization otherwise.
	 */
	private boolean initShareButton(final Sharer sharer,final ImageView button,final int authorizedId,final int normalStateId){
		if(!sharer.isValid()){
			button.setVisibility(View.GONE);
		}else{
			button.setVisibility(View.VISIBLE);
			boolean need = preferences.getBoolean(sharer.name, false);
			if(need){
				button.setImageResource(authorizedId);
			}else{
				button.setImageResource(normalStateId);
			}
			button.setSelected(need);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(sharer.isAuthorized()){
						// Example: if the button was selected, it becomes unselected, shows
						// normalStateId and stores false.
						boolean isSelect = v.isSelected();
						v.setSelected(!isSelect);
						button.setImageResource(isSelect?normalStateId:authorizedId);
						Editor editor = preferences.edit();
						editor.putBoolean(sharer.name, !isSelect);
						editor.commit();
					}else{
						// The button stays disabled while authorization is pending, so it cannot
						// be started twice. Each of the three callbacks enables it again.
						button.setEnabled(false);
						sharer.auth(new IAuthListener() {
							@Override
							public void onAuthSuccess() {
								// Success selects the sharer and stores true. Failure and cancel
								// both clear the selection and store false.
								UniversalDialog.showDefailtDialog(getActivity(), "认证成功");
								button.setImageResource(authorizedId);
								button.setSelected(true);
								Editor editor = preferences.edit();
								editor.putBoolean(sharer.name, true);
								editor.commit();
								button.setEnabled(true);
							}
							
							@Override
							public void onAuthFailure(String message) {
								UniversalDialog.showDefailtDialog(getActivity(), "认证失败");
								button.setImageResource(normalStateId);
								button.setSelected(false);
								button.setEnabled(true);
								Editor editor = preferences.edit();
								editor.putBoolean(sharer.name, false);
								editor.commit();
							}
							
							@Override
							public void onAuthCancel() {
								UniversalDialog.showDefailtDialog(getActivity(), "认证取消");
								button.setImageResource(normalStateId);
								button.setSelected(false);
								button.setEnabled(true);
								Editor editor = preferences.edit();
								editor.putBoolean(sharer.name, false);
								editor.commit();
							}
						});
					}
				}
			});
		}
		return sharer.isValid();
	}
	
	private void initOperationBtns(Bundle savedInstanceState){
		ViewGroup operationWrapper = (ViewGroup) rootView.findViewById(R.id.bottom_operation_wrapper);
		// While a bottom panel is shown, swipe-back is disabled and the image preview collapses;
		// hiding the panel re-enables swipe-back.
		bottomContentDisplayer = new SubmitBottomContentDisplayer(operationWrapper);
		bottomContentDisplayer.addDislayListener(new SubmitBottomDisplayListener() {
			
			@Override
			public void onShow() {
				hidePreviewView();
				((BaseSwipeBackActivity)getActivity()).setSwipeBackEnable(false);
			}
			
			@Override
			public void onHide() {
				((BaseSwipeBackActivity)getActivity()).setSwipeBackEnable(true);
			}
			
			@Override
			public void onDisplay() {
				hideInputKeyboard();
				((BaseSwipeBackActivity)getActivity()).setSwipeBackEnable(false);
			}
		});
		
		LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.operation_btns_wrapper);
		operationBtnsBuilder = new SubmitOperationBtnsBuilder(layout);
		
		//上传图片操作区域
		uploadPreviewWrapper = (LinearLayout) rootView.findViewById(R.id.upload_image_preview_wrapper);
		LinearLayout imagePreview = (LinearLayout) rootView.findViewById(R.id.preview_wrapper);
		uplaodPreview = new SubmitUploadBar(getActivity(), imagePreview);
		uplaodPreview.setBitmapListChangeListener(this);
		uploadMoreBt = (ImageView) uploadPreviewWrapper.findViewById(R.id.upload_more_image);
		
		// The ids 1, 2, 4 and 8 given here are used again with showDefaultViewDot and
		// setDefaultImageViewEnable to reach the same buttons.
		imageUpload = operationBtnsBuilder.addDefaultButton(1);
		imageUpload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no images yet, the photo dialog opens directly; otherwise the button
				// toggles the preview strip.
				int imgSize = uplaodPreview.getImageList().size();
				if(imgSize>0){
					if(uploadPreviewWrapper.getVisibility() == View.VISIBLE) {
						hidePreviewView();
					}else{
						showPreviewView();
					}
				}else{
					photoDialog.getDialog().show();
				}
			}
		});
		
		uploadMoreBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				photoDialog.getDialog().show();
			}
		});
		
		//表情操作区域
		emotionBtn = operationBtnsBuilder.addDefaultButton(2);
		// The emotion and @ buttons start disabled. The content editor's focus listener below
		// enables them only while that editor has focus.
		operationBtnsBuilder.setImageViewEnable(emotionBtn, false);

		emotionContentProvider = new EmotionContentProvider(operationWrapper, editorContent);
		emotionBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bottomContentDisplayer.isVisible(emotionContentProvider)){
					bottomContentDisplayer.hide();
				}else{
					bottomContentDisplayer.display(emotionContentProvider);
				}
			}
		});
		
		//@好友操作区域
		atFriendBtn = operationBtnsBuilder.addDefaultButton(4);
		operationBtnsBuilder.setImageViewEnable(atFriendBtn, false);
		atHelper = new AtHelper(editorContent);
		atFriendBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks login again at click time before requesting a friend pick.
				if(Core.getInstance().getUser_2() == null){
					LoginActivity.open(getActivity());
				}else{
					atHelper.request(SubmitFragment.this);
				}
			}
		});
		
		//设置投票操作区域
		voteSettingBtn = operationBtnsBuilder.addDefaultButton(8);
		submitVoteEntity = null;
		voteSettingBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current vote so it can be edited. The result returns as request 2001
				// in onActivityResult.
				SubmitVoteActivity.startForResult(SubmitFragment.this, submitVoteEntity);
			}
		});
		
		editorContent.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(atFriendBtn != null) {
					operationBtnsBuilder.setDefaultImageViewEnable(4, hasFocus);
				}
				if(emotionBtn != null) {
					operationBtnsBuilder.setDefaultImageViewEnable(2, hasFocus);
				}
			}
		});
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Restores the image list saved in onSaveInstanceState.
		uplaodPreview.retrieveInstanceState(savedInstanceState);
	}

	/**
	 * 标题框和内容框
	 */
	private EditText editorTitle;
	private EditText editorContent;
	/**
	 * Needs both editors assigned, so it must run after strictInput.
	 */
	public void hideInputKeyboard(){
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editorTitle.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(editorContent.getWindowToken(), 0);
	}
	private void hideUploadBts(){
		bottomContentDisplayer.hide();
	}
	
	/**
	 * Marks the image button selected and blocks swipe-back while the preview is open.
	 * hidePreviewView reverses all three changes.
	 */
	private void showPreviewView(){
		if(uploadPreviewWrapper != null) {
			uploadPreviewWrapper.setVisibility(View.VISIBLE);
			imageUpload.setSelected(true);
			((BaseSwipeBackActivity)getActivity()).setSwipeBackEnable(false);
		}
	}
	
	private void hidePreviewView(){
		if(uploadPreviewWrapper != null) {
			uploadPreviewWrapper.setVisibility(View.GONE);
			imageUpload.setSelected(false);
			((BaseSwipeBackActivity)getActivity()).setSwipeBackEnable(true);
		}
	}
	
	/**
	 * Called whenever either editor is touched. It closes both the preview and any bottom panel.
	 */
	private void cancelUpload(){
		hidePreviewView();
		hideUploadBts();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are not OK are ignored entirely, including the eligibility check at the
		// end.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1001:
			case 1002:
			case 1003:
			case 1004:
				// Request codes 1001 to 1004 are all resolved by cameraManager into a file path. A
				// path whose file is missing shows a prompt instead of adding a preview.
				String uploadBitmap = cameraManager.getBitmapPath(requestCode,
						resultCode, data);
				if(uploadBitmap != null){
					File file = new File(uploadBitmap);
					if (file.exists()) {
						uplaodPreview.addPreview(uploadBitmap);
					} else {
						UniversalDialog.showDefailtDialog(getActivity(), "图片不存在，请重新选择");
					}
				}
				break;
			case 2001:
				// A result without a "vote" extra clears the entity and removes the dot on button
				// 8.
				submitVoteEntity = (SubmitVoteEntity) data.getSerializableExtra("vote");
				if(submitVoteEntity != null) {
					operationBtnsBuilder.showDefaultViewDot(8);
				}else{
					operationBtnsBuilder.hideDefaultViewDot(8);
				}
				break;
			case 6000:
				atHelper.onActivityResult(requestCode, resultCode, data);
				break;
			}
			// Checked after every OK result, since a new image or vote can change whether
			// submission is allowed.
			submitButtonCanUsableCheck();
		}
	}

	@Override
	public void bitmapListHasChange(List<String> list) {
		// Closes any bottom panel, then syncs the dot, the preview strip and the add-more button
		// with the new list.
		hideUploadBts();
		if(list != null && list.size()>0) {
			operationBtnsBuilder.showDefaultViewDot(1);
			showPreviewView();
			// Example: 4 images leave add-more visible; the 5th image hides it.
			if (list.size() >= MaxUploadNumber) {
				uploadMoreBt.setVisibility(View.GONE);
			} else {
				uploadMoreBt.setVisibility(View.VISIBLE);
			}
		}else{
			operationBtnsBuilder.hideDefaultViewDot(1);
			hidePreviewView();
		}
		submitButtonCanUsableCheck();
	}
	
	/**
	 * The title must be non-empty, plus at least one of content, a vote or an image. Example:
	 * title "abc", empty content and one image gives enabled.
	 */
	private void submitButtonCanUsableCheck(){
		boolean submitEnable = false;
		if(titleCanSubmit && contentCanSubmit) {
			submitEnable = true;
		}else{
			if(titleCanSubmit && submitVoteEntity != null) {
				submitEnable = true;
			}else{
				if(titleCanSubmit && uplaodPreview.getImageList().size()>0) {
					submitEnable = true;
				}
			}
		}
		setSubmitTopicMenuItemEnable(submitEnable);
	}

	private void strictInput() {

		editorTitle = (EditText) rootView.findViewById(R.id.submit_et_title);
		editorContent = (EditText) rootView.findViewById(R.id.submit_et_content);

		// Maximum lengths come from integer resources; the filter truncates input beyond them.
		editorTitle.setFilters(new InputFilter[] { new LengthFilter(getResources().getInteger(R.integer.submit_title_max)) });
		editorContent.setFilters(new InputFilter[] { new LengthFilter(getResources().getInteger(R.integer.submit_content_max)) });
		
		// One listener serves both editors. It returns false so the EditText still receives the
		// touch.
		EditorTextTouchListener editorTextTouchListener = new EditorTextTouchListener();
		editorTitle.setOnTouchListener(editorTextTouchListener);
		editorContent.setOnTouchListener(editorTextTouchListener);

		editorTitle.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence chars, int start,
					int before, int count) {
				// Only checks for emptiness; the five-character minimum is enforced at submit
				// time.
				titleCanSubmit = chars.length() > 0;
				submitButtonCanUsableCheck();
			}

			@Override
			public void beforeTextChanged(CharSequence chars, int start,
					int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable editor) {
			}
		});

		editorContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence chars, int start,
					int before, int count) {
				contentCanSubmit = chars.length() > 0;
				submitButtonCanUsableCheck();
			}

			@Override
			public void beforeTextChanged(CharSequence chars, int start,
					int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable editor) {
			}
		});
	}
	
	private class EditorTextTouchListener implements OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			cancelUpload();
			return false;
		}
	}

	private void submitPromp(String string) {
		UniversalDialog.showDefailtDialog(getActivity(), string);
	}

	RadioGroup chooseTypeWrapper;

	/**
	 * Radio ids are i + 1, so checkedId - 1 is the list index. The listener is attached before the
	 * buttons are added, so checking the first button sets submitBlock. Example: three blocks get
	 * ids 1, 2 and 3, and checking id 2 selects blocks.get(1).
	 */
	private void intiBlocksMessage(final List<Block> ttqBlockList){
		chooseTypeWrapper = (RadioGroup) rootView.findViewById(R.id.submit_choose_type_linearview);
		chooseTypeWrapper.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int currentIndex = checkedId - 1;
				// The range check ignores ids that do not map to an index in ttqBlockList, such as
				// -1.
				if(currentIndex > -1 && currentIndex < ttqBlockList.size()) {
					submitBlock = ttqBlockList.get(checkedId - 1);
				}
			}
		});
		int iMax = ttqBlockList.size();
		for (int i = 0; i < iMax; i++) {
			Block item = ttqBlockList.get(i);
			RadioButton tv = (RadioButton) inflater.inflate(
					R.layout.submit_block_item, chooseTypeWrapper, false);
			tv.setText(item.name);
			tv.setId(i + 1);
			chooseTypeWrapper.addView(tv);
			if(i == 0) {
				tv.setChecked(true);
			}
		}
	}
	
	private void renderABlockRadio(Block block){
		
	}

	/**
	 * Uses the blocks of a GroupDetail already held, or fetches one. A fetched GroupDetail is kept
	 * because the submit success handler reads its status.
	 */
	private void getCategory() {
		if (groupDetail != null) {
			List<Block> ttqBlockList = groupDetail.blocks;
			intiBlocksMessage(ttqBlockList);
		} else {
			NetService.getTtqCategory(this, ttqId, new NetHandler<GroupDetail>() {
				@Override
				public void onSuccess(NetResult result, GroupDetail bean,Object tag) {
					groupDetail = bean;
					List<Block> ttqBlockList = bean.blocks;
					intiBlocksMessage(ttqBlockList);
				}

				@Override
				public void onFailure(NetResult result, Object tag) {
					NetHelper.onFailure(getActivity(), result);
				}
			});
		}
	}

	/**
	 * 上传图片
	 */

	@SuppressLint("NewApi")
	private void uploadingBeforeSubmitImage() {
		// Uploads run sequentially: each success starts the next one, and the last success posts
		// the topic.
		final List<String> uploadList = uplaodPreview.getImageList();
		final int size = uploadList.size();
		// Reset on every run, so a retry after a failed upload starts again at the first image
		// with empty HTML.
		uploadBitmapIndex = 0;
		imageString = "";
		if(uploadList != null && uploadList.size() > 0) {
			final CustomProgressDialog dialog = CustomProgressDialog.showDialog(getActivity(), "图片上传中...", false);
			NetService.uploadImage(SubmitFragment.this, uploadList.get(uploadBitmapIndex),
					new NetHandler<UploadImage>() {
						@Override
						public void onSuccess(NetResult result, UploadImage bean, Object tag) {
							// Each image's middle-size URL becomes one paragraph holding an img
							// tag. Two images give two fragments in upload order.
							imageString += "<p><img src=\""
									+ bean.urls.middle
									+ "\"></img></p>";
							uploadBitmapIndex++;
							if (uploadBitmapIndex < size) {
								// The next upload starts only after the previous one succeeds,
								// which keeps the list order in imageString.
								NetService.uploadImage(SubmitFragment.this,uploadList.get(uploadBitmapIndex), reborn());
							} else {
								dialog.dismiss();
								// Passing false sends the input through the same checks again,
								// then straight to posting with the image HTML appended.
								newTopicSubmit(imageString, false);
							}
						}

						@Override
						public void onFailure(NetResult result, Object tag) {
							// A failure stops the chain. The image HTML built so far is not
							// posted.
							dialog.dismiss();
							NetHelper.onFailure(getActivity(), result);
						}
					});
		} else {
			newTopicSubmit("", false);
		}
	}
	
	/**
	 * Returns null when there are no images. Its result is the image handed to the sharers after
	 * posting.
	 */
	public Bitmap getFirstBitmap(){
		List<String> list = uplaodPreview.getImageList();
		String path = list.size()>0?uplaodPreview.getImageList().get(0):null;
		Bitmap bitmap = null;
		if(path != null) {
			bitmap = BitmapLoader.loadBitmap(path);
		}
		return bitmap;
	}
	
	/**
	 * Called twice per submission: first with isUploadImage true to check input and start uploads,
	 * then with false and the image HTML to post.
	 */
	private void newTopicSubmit(final String lastContent,final boolean isUploadImage){
		final String title = ((EditText) rootView.findViewById(R.id.submit_et_title)).getText().toString().trim();

		// Example: "  hi  " trims to "hi", whose length 2 is under 5, so the prompt is shown.
		if (TextUtils.isEmpty(title) || title.length() < minTitleInput) {
			submitPromp(getString(R.string.submit_title_null_error));
		} else {
			// The body is the emotion provider's HTML when present. Image HTML is appended before
			// formatting.
			final String boby = emotionContentProvider != null ? emotionContentProvider.getHtml() : editorContent.toString();
			//内容处理
			final String content = TextViewUtils.formateSubmitContent(boby+ lastContent);
				
			// A vote skips the content legality check, so a vote topic may have no body.
			if (submitVoteEntity != null || TextViewUtils.CheckSubmitContentLegal(getActivity(), content)) {
				if (Core.getInstance().getUser_2() == null) {
					submitPromp(getResources().getString(R.string.submit_title_nologin));
				} else if (submitBlock == null) {
					// 块id为空提示
					submitPromp(getResources().getString(R.string.submit_blockid_null_error));
				} else {
					if(isUploadImage){//上传图片
						uploadingBeforeSubmitImage();
					}else{
						final CustomProgressDialog dialog = CustomProgressDialog.showDialog(getActivity(), "正在耐心提交中...", false);
						StatService.onEvent(getActivity(), "clickSubmitTopicButton", "点击提交话题按钮");//统计点击次数
						// Cleared before adding, so a second submission does not queue sharers
						// twice.
						submitShareHandler.clear();
						if(shareZone.isSelected()){
							submitShareHandler.addSharer(qZoneSharer);
						}
						
						if(shareTecentWeibo.isSelected()){
							submitShareHandler.addSharer(tencentWeiboSharer);
						}
						
						if(shareSina.isSelected()){
							submitShareHandler.addSharer(sinaSharer);
						}
						
						NetHandler<Topic> netHandler = new NetHandler<Topic>() {
							@Override
							public void onSuccess(NetResult result,
									final Topic bean, Object tag) {
								dialog.dismiss();
								submitShareHandler.setSubmitShareCallback(new SubmitShareCallback() {
									@Override
									public void onFinished() {}
								});
								// After the post succeeds, the selected sharers get the title, the
								// first image and the new topic's URL.
								submitShareHandler.share(title,getFirstBitmap(), SquareUtils.buildTopicUrl(bean.id));
								//圈子状态为1时打开话题页，否则打开临时页
								if(groupDetail.status == 1) {
									TopicActivity.open(getActivity(),bean.id);
								}else{
									TemporaryActivity.open(getActivity(), title, content, submitVoteEntity);
								}
								getActivity().finish();
								
							}
							@Override
							public void onFailure(NetResult result, Object tag) {
								dialog.dismiss();
								NetHelper.onFailure(getActivity(), result);
							}
						};
						// A vote selects the vote endpoint; otherwise a plain submit is used. Both
						// share netHandler.
						if (submitVoteEntity != null) {
							NetService.submitVote(this, submitBlock.id,title, content, 1, submitVoteEntity,netHandler);
						}else{
							NetService.submit(this, submitBlock.id, title,content, 1, netHandler);
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Any view that uses this fragment as its click listener closes the activity.
		getActivity().finish();
	}

}
