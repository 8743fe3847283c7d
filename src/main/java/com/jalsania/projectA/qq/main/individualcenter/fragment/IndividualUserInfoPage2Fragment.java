/*
 * Shows the second page of a user profile card: a level, score and currency line, an age,
 * horoscope and blood line with a gender icon, and a signature. onCreate reads the user, id and
 * prefix from the fragment arguments, and onCreateView fills the views from that argument user.
 * When userId is negative, the fragment listens to Core for user-info changes between onCreateView
 * and onDestroyView, refills the page from Core's getUser_2 on each change, and shows an edit-info
 * entry; otherwise that entry is hidden.
 */
package com.jalsania.projectA.qq.main.individualcenter.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.UserDetail;
import com.jalsania.projectA.qq.imageviewer.ImageViewerActivity;
import com.jalsania.projectA.qq.main.individualcenter.IndividualSettingEditInfoActivity;
import com.jalsania.projectA.qq.utils.ImageUtil;
import com.jalsania.projectA.qq.utils.UserInfoUtil;

/**
 * 个人资料卡第二页
 */
public class IndividualUserInfoPage2Fragment extends BaseFragment implements Core.IUserInfoChangedListener {
    UserDetail user;

    View root;

    int userId;

    String prefix;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before onCreate, and "user" must be present, because onCreateView
        // reads its fields with no null check.
        user = (UserDetail) getArguments().getSerializable("user");
        userId = getArguments().getInt("userId");
        prefix = getArguments().getString("itemPrefix");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.view_pager_item_uc_message_page2, container, false);
        updateUserMessage(user, root);

        // Only negative ids subscribe to changes, and onDestroyView removes the listener under the
        // same test, so both places must keep the same condition.
        if (userId < 0) {
            Core.getInstance().addUserInfoChangedListener(this);
        }

        // Tapping anywhere on the page opens the cover in the image viewer with a middle-size URL
        // and a small-size URL, but only when a cover URL exists; the listener uses the argument
        // user, not a later refreshed one.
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
        }
        super.onDestroyView();
    }


    /***
     * 刷新用户信息
     */
    @Override
    public void onUserInfoChanged(Object data) {
        // Reads the user from Core's getUser_2 rather than from the data argument; a null result
        // leaves the page as it was.
        if (Core.getInstance().getUser_2() != null) {
            UserDetail user = Core.getInstance().getUser_2();
            updateUserMessage(user, root);
        }
    }

    private void updateUserMessage(UserDetail user, View root) {
        initRow(user, root);
        initInformationEdit(user, root);
    }

    private void initRow(UserDetail user, View root) {
        String space = "  ";
        TextView text1 = (TextView) root.findViewById(R.id.text1);
        // For example, level 3, score 120 and money 50 give "LV3  积分120  圈币50", with two spaces
        // between the items.
        text1.setText("LV" + user.level + space + "积分" + user.score + space + "圈币" + user.money);

        TextView text2 = (TextView) root.findViewById(R.id.text2);
        // UserInfoUtil replaces the placeholders in this template with values taken from the user.
        String tempUser = UserInfoUtil.formatIndividualUserInfo("{AGE}" + space + "{HOROSCOPE}" + space + "{BLOOD}", user);
        text2.setText(tempUser);
        int resourceId = UserInfoUtil.getResourceIdByGender(user.gender);
        Drawable drawable = getResources().getDrawable(resourceId);
        // setCompoundDrawables draws nothing sized unless bounds are set, so the icon gets its
        // natural minimum size here.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        text2.setCompoundDrawables(drawable, null, null, null);

        TextView text3 = (TextView) root.findViewById(R.id.text3);
        String signatureStr = "签名:";
        signatureStr += TextUtils.isEmpty(user.newSignature) ? "这人很赖，什么都没留下" : user.newSignature;
        // Html.fromHtml renders any markup in the signature; an empty signature gets the fixed
        // placeholder text instead.
        text3.setText(Html.fromHtml(signatureStr));
    }

    private void initInformationEdit(UserDetail user, View root) {
        View info = root.findViewById(R.id.edit_information);
        // Uses the same negative-id test as the listener registration, so only those pages get a
        // working edit entry.
        if (userId < 0) {
            info.setVisibility(View.VISIBLE);
            info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IndividualSettingEditInfoActivity.open(getActivity());
                }
            });
        } else {
            info.setVisibility(View.GONE);
        }
    }
}
