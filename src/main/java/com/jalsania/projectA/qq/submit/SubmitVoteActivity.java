/*
 * Screen for editing a vote. startForResult opens it from a fragment, passing the entity under
 * ENTITY_VOTE with request code CODE_VOTE. setResult returns the edited entity under the same key
 * with RESULT_OK.
 */
package com.jalsania.projectA.qq.submit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.BaseSwipeBackActivity;

public class SubmitVoteActivity extends BaseSwipeBackActivity {

	public static final int CODE_VOTE = 2001;
	public static final String ENTITY_VOTE = "vote";

	public static void startForResult(BaseFragment fragment, SubmitVoteEntity entity) {
		Intent intent = new Intent(fragment.getActivity(), SubmitVoteActivity.class);
		intent.putExtra(ENTITY_VOTE, entity);
		fragment.startActivityForResult(intent, CODE_VOTE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (this instanceof BaseSwipeBackActivity) {
			setSwipeBackEnable(false);
		}
		setContentView(R.layout.activity_submit_vote);
	}

	public static void setResult(Activity activity, SubmitVoteEntity entity) {
		Intent intent = new Intent();
		intent.putExtra(ENTITY_VOTE, entity);
		// This only sets the result; the caller must still finish the activity for the result to
		// be delivered.
		activity.setResult(Activity.RESULT_OK, intent);
	}
}
