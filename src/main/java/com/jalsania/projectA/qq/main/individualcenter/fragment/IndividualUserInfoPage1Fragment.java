/*
 * Renders the basic-info page of the profile pager from the arguments that
 * IndividualUserInfoFragment passes on: avatar, name, remark name, id, a login-days line, follower
 * and following counts, and, for other users, a relationship button and a leave-word link. When
 * userId is below zero the page listens to Core's user-info changes and re-renders from Core's
 * user. Otherwise it listens to the remark-name global event keyed by the shown user's id and
 * refreshes only the remark label. onDestroyView removes whichever listener onCreateView added,
 * using the same test.
 */
package com.jalsania.projectA.qq.main.individualcenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.common.globalevent.GlobalEventDispatcher;
import com.jalsania.projectA.qq.common.globalevent.GlobalEventListener;
import com.jalsania.projectA.qq.common.globalevent.GlobalEventType;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.UserDetail;
import com.jalsania.projectA.qq.imageviewer.ImageViewerActivity;
import com.jalsania.projectA.qq.main.individualcenter.EditRemarkNameActivity;
import com.jalsania.projectA.qq.usercenter.content.UCUserFriendActivity;
import com.jalsania.projectA.qq.usercenter.leaveword.UCLeaveWordActivity;
import com.jalsania.projectA.qq.utils.FriendRelationshipUtil;
import com.jalsania.projectA.qq.utils.ImageUtil;

/**
 * 个人首页内容页：基础信息页
 *
 */
public class IndividualUserInfoPage1Fragment extends BaseFragment implements Core.IUserInfoChangedListener,GlobalEventListener  {
    UserDetail user;
    int userId;
    String prefix;
    private TextView remarkName;
    private TextView duoduoId;
    View root;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getBundle leaves this key out when the user is null; updateUserMessage checks for null
        // before it renders.
        user = (UserDetail)getArguments().getSerializable(IndividualUserInfoFragment.KEY_USER);
        userId = getArguments().getInt(IndividualUserInfoFragment.KEY_USER_ID);
        prefix = getArguments().getString(IndividualUserInfoFragment.KEY_ITEM_PREFIX);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.view_pager_item_uc_message_page1, container, false);
        updateUserMessage(user, root);

        // The test here must match the one in onDestroyView so that the same listener is removed.
        if (userId < 0) {
            Core.getInstance().addUserInfoChangedListener(this);

        } else {
            // The sender's event name: the shared type followed by the id of the user whose remark
            // was edited.
            GlobalEventDispatcher.addEventListener(GlobalEventType.REMARK_NAME_CHANGE + user.id, this);
        }

        if (!TextUtils.isEmpty(user.coverUrl)) {
            root.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ImageViewerActivity.open(getActivity(), ImageUtil.getMiddleImageUrl(user.coverUrl), ImageUtil.getSmallImageUrl(user.coverUrl));
                }
            });
        }

        return root;
    }
    @Override
    public void onDestroyView() {
        if (userId < 0) {
            Core.getInstance().removeUserInfoChangedListener(this);

        } else {
            GlobalEventDispatcher.removeEventListener(GlobalEventType.REMARK_NAME_CHANGE + user.id, this);
        }

        super.onDestroyView();
    }

    @Override
    public void handleGlobalEvent(Object params) {
        // A null parameter clears the remark, so showRemarkName falls back to the default string.
        user.remarkName = params == null ? null : params.toString();
        showRemarkName();
    }

    /** 自己的信息发生变化了 */
    @Override
    public void onUserInfoChanged(Object data) {
        // Re-renders from Core's current user through a local variable; the user field is not
        // replaced, so showRemarkName and the click handlers keep reading the argument copy.
        if (Core.getInstance().getUser_2() != null) {
            UserDetail user = Core.getInstance().getUser_2();
            updateUserMessage(user, root);
        }
    }

    private void updateUserMessage(UserDetail user, View view) {
        if (user != null) {
            renderUserInfo(user, view);

            renderOtherOperation(user, view);
        }
    }

    /**
     * 显示用户基础信息，包括头像、用户名、登录时间、粉丝数、关注数等。
     */
    private void renderUserInfo(final UserDetail user, View root) {
        ImageView icon = (ImageView)root.findViewById(R.id.user_icon);
        IndividualUserUtils.loadUserIcon(user.avatar, icon);
        //用户大图，即去掉URL中的"_数字"尺寸标记。
        final String avatarUrl = user.avatar.replaceAll("_\\d\\.", "\\.");
        final String loadingUrl = user.avatar;
        icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageViewerActivity.open(getActivity(), avatarUrl, loadingUrl);
            }
        });
        TextView name = (TextView)root.findViewById(R.id.user_name);
        name.setText(Html.fromHtml(user.userName));
        remarkName = (TextView)root.findViewById(R.id.remark_name);
        duoduoId = (TextView)root.findViewById(R.id.duoduoId);

        boolean isLoginUser = Core.getInstance().isLoginUser(user.id);
        TextView duoduoIdSpliter = (TextView)root.findViewById(R.id.duoduoId_spliter);
        // The remark and its separator are shown only on another user's profile when that user is
        // followed.
        if (!isLoginUser && FriendRelationshipUtil.isFollowing(user)) {
            remarkName.setVisibility(View.VISIBLE);
            duoduoIdSpliter.setVisibility(View.VISIBLE);

            showRemarkName();

            duoduoId.setText(user.duoduoId);

            remarkName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EditRemarkNameActivity.open(getActivity(), user.id, user.remarkName);
                }

            });
        } else {
            remarkName.setVisibility(View.GONE);
            duoduoIdSpliter.setVisibility(View.GONE);

            duoduoId.setText(user.duoduoId);
        }
        // Set in both branches, and it replaces the listener set above.
        remarkName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditRemarkNameActivity.open(getActivity(), user.id, user.remarkName);
            }
        });

        TextView msg = (TextView)root.findViewById(R.id.user_msg);
        // The login-days message appears only when userId is exactly -1.
        if(userId != -1) {
            msg.setVisibility(View.GONE);
        } else {
            msg.setVisibility(View.VISIBLE);
            msg.setText(Html.fromHtml(IndividualUserUtils.getLoginDay(user.lxLoginCount)));
        }

        TextView followerCount = (TextView)root.findViewById(R.id.follower_count);
        TextView followingCount = (TextView)root.findViewById(R.id.following_count);
        followerCount.setText(String.format("粉丝数：%s", user.followerCount));
        followingCount.setText(String.format("关注数：%s", user.followingCount));

        View.OnClickListener followTextClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.follower_count:
                        // Both tabs open for the userId argument, not for user.id.
                        UCUserFriendActivity.open(getActivity(), userId, user.getUserGender(), UCUserFriendActivity.UCUserFriendTab.followers);
                        break;
                    case R.id.following_count:
                        UCUserFriendActivity.open(getActivity(), userId, user.getUserGender(), UCUserFriendActivity.UCUserFriendTab.followings);
                        break;
                    default:
                        break;
                }
            }
        };
        followerCount.setOnClickListener(followTextClickListener);
        followingCount.setOnClickListener(followTextClickListener);
    }

    private void showRemarkName() {
        // An empty or null remark shows the uc_remark_name string instead.
        String s = TextUtils.isEmpty(user.remarkName) ? getDefaultRemarkName() : user.remarkName;
        remarkName.setText(Html.fromHtml(s));
    }

    private String getDefaultRemarkName() {
        return getActivity().getResources().getString(R.string.uc_remark_name);
    }


    /**
     * The relationship and leave-word panel is shown for every userId except -1.
     */
    private void renderOtherOperation(final UserDetail user, View root) {
        View view = root.findViewById(R.id.ta_qq);
        if(userId != -1) {
            view.setVisibility(View.VISIBLE);
            TextView relationshipView = (TextView)view.findViewById(R.id.add_attend);
            FriendRelationshipUtil.renderFriendRelationship(getActivity(), relationshipView, user, 0, 0);
            TextView leave = (TextView)view.findViewById(R.id.leave_word);
            leave.setText("给" + prefix + "留言");
            leave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When userId is 0 or negative the shown user's own id is used instead; for
                    // example userId 0 with user.id 42 opens the leave-word screen for 42.
                    Intent intent = UCLeaveWordActivity.getIntent(getActivity(), userId <= 0 ? user.id : userId);
                    getActivity().startActivity(intent);
                }
            });
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
