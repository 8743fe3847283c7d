/*
 * Hosts the floor screen and collects the ways of starting it. The open overloads and
 * getMessageIntent put either a Serializable CommentData (floor plus optional topic) or bare
 * topic, floor and comment ids into the intent under the public key constants. FloorFragment reads
 * these back from its activity's intent.
 */
package com.jalsania.projectA.qq.floor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseSwipeBackActivity;
import com.jalsania.projectA.qq.data.entity.CommentData;
import com.jalsania.projectA.qq.data.entity.Floor;
import com.jalsania.projectA.qq.data.entity.Topic;

/** 
 * Function： 楼层Activity 
 */
public class FloorActivity extends BaseSwipeBackActivity {

	/**
	 * These extras keys are shared with FloorFragment's onCreate, so the writer and the reader
	 * must use the same constants.
	 */
	public static final String COMMENT_DATA = "CommentData";
	public static final String TOPIC_ID = "topicId";
	public static final String FLOOR_ID = "floorId";
	public static final String COMMENT_ID = "commentId";
	public static final String IS_MESSAGE = "isMessage";

	public static void open(Context context, Topic topic, Floor floor) {
		// -1 means there is no comment to focus, and the CommentData overload then leaves
		// COMMENT_ID out.
		open(context, topic, floor, -1);
	}

	public static void open(Context context, Topic topic, Floor floor, int commentId) {
		CommentData commentData = new CommentData();
		commentData.floor = floor;
		// The topic may be null; the floor is always stored.
		if (topic != null)
			commentData.topic = topic;
		open(context, commentData, commentId);
	}

	public static void open(Context context, CommentData commentData, int commentId)
	{
		Intent intent = new Intent(context, FloorActivity.class);
		intent.putExtra(COMMENT_DATA, commentData);
		// Only positive ids are written. When the extra is absent, FloorFragment reads it as 0,
		// which it also treats as no target.
		if (commentId > 0)
			intent.putExtra(COMMENT_ID, commentId);
		context.startActivity(intent);
	}

	/**
	 * Only ids are passed here, so FloorFragment has to fetch the floor before it can build the
	 * header and set the title.
	 */
	public static void open(Context context, int topicId, int floorId, int commentId) {

		Intent intent = new Intent(context, FloorActivity.class);
		intent.putExtra(TOPIC_ID, topicId);
		intent.putExtra(FLOOR_ID, floorId);
		intent.putExtra(COMMENT_ID, commentId);
		context.startActivity(intent);
	}

	public static Intent getMessageIntent(Context context, Topic topic, Floor floor)
	{
		Intent intent = new Intent(context, FloorActivity.class);
		// IS_MESSAGE makes the fragment add a menu item that opens the whole topic, provided a
		// topic id is known. The intent is returned rather than started.
		intent.putExtra(IS_MESSAGE, true);
		CommentData commentData = new CommentData();
		if (topic != null)
			commentData.topic = topic;
		commentData.floor = floor;
		intent.putExtra(COMMENT_DATA, commentData);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.floor_main);
	}

}
