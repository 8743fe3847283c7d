/*
 * Fills the hooks of UCUserFriendAbstractFragment for the second tab: the own-page empty tip, the
 * other-user tip format whose {TA} getEmptyTip replaces with a name, and relationship code 2 sent
 * with each request.
 */
package com.jalsania.projectA.qq.usercenter.content;

import android.view.View;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.utils.widget.pulltorefresh.XListView;

public class UCUserFriendFanFragment extends UCUserFriendAbstractFragment implements View.OnClickListener, XListView.IXListViewListener {

	@Override
	protected String getSelfEmptyTip() {
		return Core.getInstance().getResources().getString(R.string.user_friend_fan_self_empty_tip);
	}
	
    @Override
	protected String getTAEmptyTipFormat() {
		return Core.getInstance().getResources().getString(R.string.user_friend_fan_ta_empty_tip);
	}

    @Override
	protected int getRelationship() {
		return 2;
	}

}
