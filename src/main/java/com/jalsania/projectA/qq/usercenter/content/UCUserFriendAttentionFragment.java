/*
 * Fills the hooks of UCUserFriendAbstractFragment for the first tab: the own-page empty tip, the
 * other-user tip format whose {TA} getEmptyTip replaces with a name, and relationship code 1 sent
 * by loadData with every request.
 */
package com.jalsania.projectA.qq.usercenter.content;

import android.view.View;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.utils.widget.pulltorefresh.XListView;

public class UCUserFriendAttentionFragment extends UCUserFriendAbstractFragment implements View.OnClickListener, XListView.IXListViewListener {

	@Override
	protected String getSelfEmptyTip() {
		return Core.getInstance().getResources().getString(R.string.user_friend_attention_self_empty_tip);
	}
	
    @Override
	protected String getTAEmptyTipFormat() {
		return Core.getInstance().getResources().getString(R.string.user_friend_attention_ta_empty_tip);
	}

    @Override
	protected int getRelationship() {
		return 1;
	}

}
