/*
 * Shows a user's profile header: a cover image with a flower (like) button above a two-page
 * ViewPager, and each page gets this fragment's own arguments. getFragment and getBundle build
 * those arguments, and onCreateView reads them through initVariable before it renders. The
 * logged-in user can replace the cover: the photo dialog drives CameraManager, onActivityResult
 * hands the picked path to uploadAndChangeCover, which uploads the image, calls changeCover and
 * then offers a share dialog. Other logged-in users can flower the cover once. Any user-info
 * change reported by Core closes the screen and reopens it for the same userId.
 */
package com.jalsania.projectA.qq.main.individualcenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.cute.PublishPhotoDialog;
import com.jalsania.projectA.qq.data.entity.Entity;
import com.jalsania.projectA.qq.data.entity.UploadImage;
import com.jalsania.projectA.qq.data.entity.User;
import com.jalsania.projectA.qq.data.entity.UserDetail;
import com.jalsania.projectA.qq.login.LoginActivity;
import com.jalsania.projectA.qq.main.individualcenter.IndividualCenterActivity;
import com.jalsania.projectA.qq.main.individualcenter.cover.CoverFlowerListActivity;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.utils.ImageUtil;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;
import com.jalsania.projectA.qq.utils.dialog.UniversalNotifyDialog;
import com.jalsania.projectA.qq.utils.photo.CameraManager;
import com.jalsania.projectA.qq.utils.share.CommonShareable;
import com.jalsania.projectA.qq.utils.share.ShareDialog;
import com.jalsania.projectA.qq.utils.share.core.ShareResult;
import com.jalsania.projectA.qq.utils.share.core.Sharer;
import com.jalsania.projectA.qq.utils.share.coyp.CopySharer;
import com.jalsania.projectA.qq.utils.share.sms.SmsSharer;
import com.jalsania.projectA.qq.utils.widget.UniversalFramentPagerAdapter;
import com.jalsania.projectA.qq.utils.widget.progressdialog.CustomProgressDialog;
import com.jalsania.projectA.qq.utils.widget.viewpagerindicator.CirclePageIndicator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;

/**
 * 个人首页内容页(含两个切页)
 *
 */
public class IndividualUserInfoFragment extends BaseFragment implements View.OnClickListener, Core.IUserInfoChangedListener {
    public static final String TAG = "IndividualUserInfoFragment";

    /**
     * Argument keys shared with the page fragments, which read the same Bundle with them.
     */
    public static final String KEY_USER = "user";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_ITEM_PREFIX = "itemPrefix";
    /** 切页Fragment */
    private Class[] indexFragmentClasses = new Class[] {
        IndividualUserInfoPage1Fragment.class, IndividualUserInfoPage2Fragment.class };
    /** 切页Adapter */
    private UniversalFramentPagerAdapter fragmentAdapter;
    private ViewPager viewPager;
    private CirclePageIndicator indicator;
    /**
     * Filled by initVariable from the arguments; renderUserInfo and the click handlers read it
     * without a null check, so the arguments are expected to carry a user.
     */
    private UserDetail user;
    /**
     * Passed separately from user.id and used to reopen the screen in onUserInfoChanged; the page
     * fragments also compare it against -1 and 0.
     */
    private int userId;
    private ImageView coverImageView;
    private TextView changeCover;
    private TextView coverFlower;
    private ImageView coverFlowerIcon;
    /** 点赞布局 */
    private LinearLayout coverFlowerLayout;
    private PublishPhotoDialog photoDialog;
    private CameraManager cameraManager;
    /**
     * Read from the arguments; IndividualUserInfoPage1Fragment builds its leave-word label from
     * the same argument.
     */
    private String itemPrefix;
    /**
     * A result with this request code never goes to the cover upload in onActivityResult.
     */
    private static final int FINISH_REQUEST_CODE = 100;

    /**
     * The user is optional and is left out when null, while userId and itemPrefix are always
     * stored, so readers must handle a missing KEY_USER.
     */
    public static Bundle getBundle(UserDetail user, int userId, String itemPrefix) {
        Bundle bundle = new Bundle();
        if (user != null) {
            bundle.putSerializable(KEY_USER, user);
        }
        bundle.putInt(KEY_USER_ID, userId);
        bundle.putString(KEY_ITEM_PREFIX, itemPrefix);
        return bundle;
    }

    public static Fragment getFragment(UserDetail user, int userId, String itemPrefix) {
        Fragment individualUserInfoFragment = new IndividualUserInfoFragment();
        Bundle bundle = getBundle(user, userId, itemPrefix);
        individualUserInfoFragment.setArguments(bundle);
        return individualUserInfoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both pages receive the very same arguments Bundle, so each page sees the user, userId
        // and prefix that this fragment sees.
        fragmentAdapter = new UniversalFramentPagerAdapter(getChildFragmentManager(),
                indexFragmentClasses, new Bundle[] {getArguments(), getArguments()});
        cameraManager = new CameraManager(this);
        // Crop settings for the cover picture that the photo dialog produces.
        cameraManager.setAspect(480, 280);
        cameraManager.mCropType = 2;
        // Restores the camera state after the fragment is recreated, so a capture result that
        // arrives later can still resolve a path; this pairs with saveInstanceState in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            cameraManager.retrieveInstanceState(savedInstanceState);
        }
        photoDialog = new PublishPhotoDialog(getActivity(), cameraManager);

        // Registered for the whole fragment life and removed either in onDestroy or on the first
        // change notification.
        Core.getInstance().addUserInfoChangedListener(this);
    }

    @Override
    public void onDestroy() {
        Core.getInstance().removeUserInfoChangedListener(this);
        super.onDestroy();
    }

    @Override
    public void onUserInfoChanged(Object data) {
        // Unregisters before finishing, so a second notification that arrives before onDestroy
        // cannot reopen the screen twice.
        Core.getInstance().removeUserInfoChangedListener(this);
        getActivity().finish();
        IndividualCenterActivity.open(Core.getInstance(), userId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        cameraManager.saveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_individual_user_info_container, container,
                false);
        // Must run before renderUserInfo, which dereferences the user field set here.
        initVariable();
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        viewPager.setAdapter(fragmentAdapter);
        indicator.setViewPager(viewPager);

        coverImageView = (ImageView) view.findViewById(R.id.cover);
        changeCover = (TextView) view.findViewById(R.id.change_cover_text);
        coverFlower = (TextView) view.findViewById(R.id.cover_flower_text);
        coverFlowerLayout = (LinearLayout) view.findViewById(R.id.cover_flower_button);
        coverFlowerIcon = (ImageView) view.findViewById(R.id.cover_flower_icon);

        coverFlowerLayout.setOnClickListener(this);

        renderUserInfo();

        // On these old versions the whole view is measured with UNSPECIFIED specs for both
        // dimensions, so it reports its natural size, and that size is then forced onto the info
        // container, the cover container and the cover image.
        if (Build.VERSION.SDK_INT < 11) {//API 11 以下手动测量整体尺寸，并设置到各容器上。
            LinearLayout userInfoContainer = //信息显示区域的容器
                    (LinearLayout) view.findViewById(R.id.linear_layout_user_info_page_container);
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                    0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthMeasureSpec, widthMeasureSpec);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(view.getMeasuredWidth(),
                    view.getMeasuredHeight());
            userInfoContainer.setLayoutParams(layoutParams);

            RelativeLayout coverContainer =
                    (RelativeLayout) view.findViewById(R.id.relative_layout_cover_container);
            coverContainer.setLayoutParams(layoutParams);
            coverImageView.setLayoutParams(layoutParams);
        }

        return view;
    }

    /**
     * Loads the cover only when a URL exists, offers the change-cover button only on the logged-in
     * user's own profile, and shows the flower count plus the already-flowered state.
     */
    private void renderUserInfo() {
        // 大背景图片
        if (!TextUtils.isEmpty(user.coverUrl)) {
            ImageLoader.getInstance().displayImage(ImageUtil.getSmallImageUrl(user.coverUrl), coverImageView);
        }

        boolean isLoginUser = Core.getInstance().isLoginUser(user.id);

        // 个人大背景按钮
        changeCover.setVisibility(isLoginUser ? View.VISIBLE : View.GONE);
        if (isLoginUser) {
            changeCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoDialog.getDialog().show();
                }
            });
        }

        // 点赞按钮
        coverFlower.setText(String.valueOf(user.coverFlowerCnt));
        // 不是自己的话，看是否已点赞
        if (!isLoginUser && user.isFlowered) {
            setHasFlowerCover();
        }
    }

    /**
     * 设置为已点赞
     */
    private void setHasFlowerCover() {
        coverFlowerIcon.setPressed(true);
        coverFlowerLayout.setEnabled(false);
        coverFlower.setEnabled(false);
        coverFlowerIcon.setEnabled(false);
    }

    /**
     * Accepts either a UserDetail, used as is, or a User, whose listed fields are copied into a
     * new UserDetail. Fields that are not copied, such as coverUrl, coverFlowerCnt and isFlowered,
     * keep the values a new UserDetail starts with. Any other type leaves user unchanged.
     */
    private void initVariable() {
        Serializable userObject = null;
        if (getArguments() != null) {
            userObject = getArguments().getSerializable(KEY_USER);
            if (userObject != null) {
                Log.e("", "Instance of UserDetail:" + (userObject instanceof UserDetail));
                if (userObject instanceof UserDetail) {
                    user = (UserDetail) userObject;
                } else if (userObject instanceof User) {
                    user = new UserDetail();
                    User dataUser = (User) userObject;

                    user.userName = dataUser.userName;
                    user.newUserName = dataUser.newUserName;
                    user.duoduoId = dataUser.duoduoId;
                    user.id = dataUser.id;
                    user.avatar = dataUser.avatar;
                    user.newAvatar = dataUser.newAvatar;
                    user.remarkName = dataUser.remarkName;
                    user.signature = dataUser.signature;
                    user.newSignature = dataUser.newSignature;
                    user.gender = dataUser.gender;
                    user.level = dataUser.level;
                    user.relationship = dataUser.relationship;
                    user.followerCount = dataUser.followerCount;
                    user.followingCount = dataUser.followingCount;
                }
            }
            userId = getArguments().getInt(KEY_USER_ID);
            itemPrefix = getArguments().getString(KEY_ITEM_PREFIX);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every successful result except FINISH_REQUEST_CODE goes to CameraManager, and a null
        // path means there is no image to upload.
        if (resultCode == Activity.RESULT_OK && requestCode != FINISH_REQUEST_CODE) {
            String path = cameraManager.getBitmapPath(requestCode, resultCode, data);
            if (path != null) {
                uploadAndChangeCover(path);
            }
        }
    }

    private void uploadAndChangeCover(final String path) {
        // The dialog stays up across both requests: an upload failure closes it here, and after a
        // successful upload changeCover's onFinish closes it.
        CustomProgressDialog.showDialog(getActivity(), "努力上传中，请耐心等待", false);
        NetService.uploadImage(this, path, new NetHandler<UploadImage>() {

            @Override
            public void onFailure(NetResult netResult, Object tag) {
                CustomProgressDialog.dismissDialog();
                UniversalDialog.showDefailtDialog(getActivity(), "上传失败");
            }

            @Override
            public void onSuccess(NetResult netResult, UploadImage bean, Object tag) {
                changeCover(bean.url);

            }
        });
    }

    private void changeCover(final String imageUrl) {
        NetService.changeCover(this, imageUrl, new NetHandler<Entity>() {

            @Override
            public void onSuccess(NetResult netResult, Entity bean, Object tag) {
                // Updates the local copy so that shareCover, started from the dialog below, shares
                // the new cover.
                user.coverUrl = imageUrl;
                UniversalNotifyDialog.build(getActivity(),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareCover();
                            }
                        }).showDialog("个人主页封面设定成功，请耐心等待审核！邀请小伙伴们来点赞吧！");
            }

            @Override
            public void onFailure(NetResult netResult, Object tag) {
                UniversalDialog.showDefailtDialog(getActivity(), netResult.getDetail());
            }

            @Override
            public void onFinish(Object tag) {
                CustomProgressDialog.dismissDialog();
                super.onFinish(tag);
            }
        });
    }

    private void shareCover() {
        // Shares the text from the share_cover string resource together with a share-sized URL
        // built from the current coverUrl.
        ShareDialog shareDialog = new ShareDialog(getActivity(), new CommonShareable(getShareContent() , ImageUtil.getShareCoverUrl(user.coverUrl)) {

            @Override
            public void onShareFailure(Sharer sharer, ShareResult result) {
                Toast.makeText(getActivity(), "分享失败!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onShareSuccess(Sharer sharer) {
                // 复制和短信渠道不提示分享成功
                if(sharer instanceof CopySharer || sharer instanceof SmsSharer) {
                    return;
                } else {
                    Toast.makeText(getActivity(), "已成功分享!", Toast.LENGTH_LONG).show();
                }
            }

            private static final long serialVersionUID = -5525838059596957305L;
            
        });
        shareDialog.show();
    }

    private String getShareContent() {
        return getString(R.string.share_cover);
    }
    private String getDownload2DCode() {
        return getString(R.string.down_app_2d_code_url);
    }

    @Override
    public void onClick(View v) {
        // A click on the flower button opens the flower list for the owner and the login screen
        // when nobody is logged in. A logged-in visitor who has not flowered yet triggers
        // flower(), and after that the click does nothing.
        switch (v.getId()) {
            case R.id.cover_flower_button:
                if (Core.getInstance().isLoginUser(user.id)) {
                    showFlowerList();
                } else if (!Core.getInstance().hasLogin()){
                    LoginActivity.open(getActivity());
                } else if (!user.isFlowered){
                    flower();
                }
                break;

            default:
                break;
        }
    }

    /**
     * On success the count and flag are updated locally, not reloaded, and the button is locked.
     * The progress dialog is closed in onFinish whatever the outcome.
     */
    private void flower() {
        CustomProgressDialog.showDialog(getActivity(), false);
        NetService.coverFlower(this, user.id, new NetHandler<Entity>() {

            @Override
            public void onSuccess(NetResult netResult, Entity bean, Object tag) {
                user.coverFlowerCnt++;
                user.isFlowered = true;
                coverFlower.setText(String.valueOf(user.coverFlowerCnt));

                setHasFlowerCover();
                UniversalDialog.showDefailtDialog(getActivity(), "点赞成功");
            }

            @Override
            public void onFailure(NetResult netResult, Object tag) {
                UniversalDialog.showDefailtDialog(getActivity(), netResult.getDetail());
            }

            @Override
            public void onFinish(Object tag) {
                CustomProgressDialog.dismissDialog();
            }
        });
    }

    private void showFlowerList() {
        CoverFlowerListActivity.open(getActivity());
    }
}
