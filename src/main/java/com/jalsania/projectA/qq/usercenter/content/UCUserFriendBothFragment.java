/*
 * Fills the hooks of UCUserFriendAbstractFragment for the third tab, which
 * UCUserFriendCategoryFragment adds only on the signed-in user's own page: its two empty-tip
 * strings and relationship code 3, sent by loadData with every request.
 */
package com.jalsania.projectA.qq.usercenter.content;

import android.view.View;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.utils.widget.pulltorefresh.XListView;

public class UCUserFriendBothFragment extends UCUserFriendAbstractFragment implements View.OnClickListener, XListView.IXListViewListener {

	@Override
	protected String getSelfEmptyTip() {
		return Core.getInstance().getResources().getString(R.string.user_friend_both_self_empty_tip);
	}
	
    @Override
	protected String getTAEmptyTipFormat() {
		return Core.getInstance().getResources().getString(R.string.user_friend_both_ta_empty_tip);
	}


    @Override
	protected int getRelationship() {
		return 3;
	}

}
