/*
 * Shows a personal center either for the signed-in user or for another user whose id comes in the
 * host activity's intent. onCreateView inflates the container and calls setCurrentFragment, which
 * picks the mode. With no id and no signed-in user it embeds a login fragment. Otherwise it shows
 * a progress dialog and fetches user details, and the callback passes them to renderUserInfo,
 * which sets the title and places a header fragment and a category fragment built from the same
 * details, userId and title prefix. onActivityResult forwards results to the child fragments.
 */
package com.jalsania.projectA.qq.main.individualcenter;

import java.util.List;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.UserDetail;
import com.jalsania.projectA.qq.login.EmbedLoginFragment;
import com.jalsania.projectA.qq.main.individualcenter.fragment.IndividualQuanquanCategoryFragment;
import com.jalsania.projectA.qq.main.individualcenter.fragment.IndividualUserInfoFragment;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;
import com.jalsania.projectA.qq.utils.widget.progressdialog.CustomProgressDialog;

public class IndividualCenterFragment extends BaseFragment {
	/**
	 * -1 means the signed-in user's own center, and any other value is the id of another user.
	 * setCurrentFragment resets it to -1 when the intent id equals the signed-in user's id.
	 */
	private int userId = -1;
	private View view;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Word put in front of the title suffix and passed to both child fragments; renderUserInfo
	 * sets it again on every call.
	 */
	private String itemPrefix;
	
	public static final String IS_INSIDE_ACTIVITY="IS_INSIDE_ACTIVITY";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		context = getActivity();
		view = this.inflater.inflate(R.layout.fragment_individual_center_container, container, false);
		setCurrentFragment();
		return view;
	}

	 @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards each result to every child fragment so that whichever child started the
        // request, such as the embedded login fragment, can handle it; null entries in the list
        // are skipped.
        List<Fragment> list = getChildFragmentManager().getFragments();
        if (list != null) {
            for (Fragment fragment : list) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }
    
    /**
     * Receives either another user's fetched details or Core's cached signed-in user; a null
     * argument leaves the screen as it is. The prefix stays the first-person word unless another
     * user is being viewed (userId != -1), when it becomes that user's gender text.
     */
    private void renderUserInfo(UserDetail userDetail) {
    	// 用于个人中心页面的头像两边的标题名
		itemPrefix = "我";
		if (userDetail!=null) {
			// 如果从别人的个人中心进入，则显示他人的性别
			if(userId != -1 && userDetail!=null){
				itemPrefix = userDetail.getUserGender();
			}
			((ActionBarActivity)getActivity()).setTitle(itemPrefix+"的圈圈");
			renderUserInfoView(view, userDetail, itemPrefix);
			Fragment MyQuanQuanCategoryFragment = IndividualQuanquanCategoryFragment.getFragment(userDetail, userId,itemPrefix);
			// commitAllowingStateLoss is used because this runs from a network callback that can
			// arrive after the activity saved its state, when a plain commit would throw
			// IllegalStateException.
			getChildFragmentManager().beginTransaction().replace(R.id.individual_mine_item_container_layout_fragment, MyQuanQuanCategoryFragment,"IndividualQuanquanCategoryFragment").commitAllowingStateLoss();
		}
	}
    
    private void renderUserInfoView(View inflater,UserDetail userDetail_2,String itemPrefix){
    	Fragment myQuanQuanHeadFragment = IndividualUserInfoFragment.getFragment(userDetail_2, userId,itemPrefix);
		// The tag lets the header fragment be found later with findFragmentByTag; the header and
		// category fragments go into separate containers.
		getChildFragmentManager().beginTransaction().replace(R.id.individual_mine_user_info_layout_fragment, myQuanQuanHeadFragment,"IndividualUserInfoFragment").commitAllowingStateLoss();	
    }
    
    
    private void setCurrentFragment() {
		// A missing extra yields -1, so starting the host activity without it opens the
		// own-profile path.
		userId = getActivity().getIntent().getIntExtra("individual.center.user.id", -1);
		// Opening one's own id from elsewhere is handled like the own-profile path rather than as
		// a visit to another user.
		if (userId!=-1
				&&Core.getInstance().getUser_2() != null
				&& Core.getInstance().getUser_2().id == userId) {
			userId = -1;
		}
		
		// 如果用户id为－1，则为显示当前登录页面个人信息主页
		if (userId == -1) {
			// Not signed in: nothing is fetched, and the content frame holds the embedded login
			// fragment instead.
			if (Core.getInstance().getUser_2() == null) {
				Fragment emdedLoginFragment=new EmbedLoginFragment();
				getChildFragmentManager().beginTransaction().replace(R.id.individual_content_frame_layout,emdedLoginFragment,"EMBED_LOGIN_GRAGMENT").commitAllowingStateLoss();
				
			} else {
				// Signed in: a login fragment left in the content frame, for example after signing
				// in through it, is removed before the profile is shown.
				Fragment loginFragment = getChildFragmentManager().findFragmentById(
						R.id.individual_content_frame_layout);
				if (loginFragment!=null) {
					getChildFragmentManager().beginTransaction().remove(loginFragment).commitAllowingStateLoss();
				}
				CustomProgressDialog.showDialog(context, true).setCanceledOnTouchOutside(false);
				// 查询自己的基本信息
				NetService.getMyInfo(new NetHandler<UserDetail>() {

					@Override
					public void onSuccess(NetResult netResult,
							UserDetail userDetail, Object tag) {
						
						// Success only updates Core's shared user; failure only logs. onFinish
						// renders from Core in both cases, so a failed request still shows the
						// cached user.
						if (userDetail!=null) {
							// 更新用户的信息
							Core.getInstance().notifyUserInfoChanged(userDetail);
						}

					}

					@Override
					public void onFailure(NetResult netResult, Object tag) {
						Log.e("", "查询失败。。。");

					}

					@Override
					public void onFinish(Object tag) {
						super.onFinish(tag);
						// 关闭dialog
						CustomProgressDialog.dismissDialog();
						// The fragment may be detached when the callback arrives, and
						// renderUserInfo needs the activity for the title and the child fragment
						// manager.
						if (getActivity() != null) {
							renderUserInfo(Core.getInstance().getUser_2());
						}
					}
				});
			}
		}else{
			Fragment loginFragment = getChildFragmentManager().findFragmentById(
					R.id.individual_content_frame_layout);
			if (loginFragment!=null) {
				getChildFragmentManager().beginTransaction().remove(loginFragment).commitAllowingStateLoss();
			}
			// 如果用户存在，说明点击头像进入个人中心主页
			Dialog dialog = CustomProgressDialog.showDialog(context, true);
			dialog.setCanceledOnTouchOutside(false);
			// 根据用户id，查询用户详情
			NetService.getUserInfo(this, userId, new NetHandler<UserDetail>() {
				@Override
				public void onSuccess(NetResult netResult,
						final UserDetail userDetail, Object tag) {
					
					// Unlike the own-profile path, rendering happens only on success; on failure
					// the dialog is closed, an error dialog is shown and no child fragments are
					// placed.
					renderUserInfo(userDetail);
					CustomProgressDialog.dismissDialog();
				}

				@Override
				public void onFailure(NetResult netResult, Object tag) {
					Log.e("Individual", "查询失败。。。");
					CustomProgressDialog.dismissDialog();
					UniversalDialog.showDefailtDialog(getActivity(), "查询用户信息失败。。。");

				}

				@Override
				public void onFinish(Object tag) {
					super.onFinish(tag);
				}

			});
		}

	}
}
