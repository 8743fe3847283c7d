/*
 * Routes a message to a detail fragment chosen by message type. open stores the type, the optional
 * at-type, the UC flag and the message in Core's bus instead of intent extras, then starts the
 * activity. On each onResume the activity reads the type back, builds the matching fragment and
 * places it in the detail container.
 */
package com.jalsania.projectA.qq.main.message;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseSwipeBackActivity;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.GroupMessage;

/**
 * 消息详情中转，根据不同的消息类型展示不同的详情页面
 */
public class MessageDetailActivity extends BaseSwipeBackActivity{
	
	public static final String MESSAGE_TYPE="message.type";
	public static final int INTENT_KEY_AT_IN_COMMENT=3;
	public static final int INTENT_KEY_AT_IN_FLOOR=2;
	public static final int INTENT_KEY_AT_IN_TOPIC=1;
	public static final String INTENT_KEY_AT_TYPE="intent.key.at.type";
	public static final String INTENT_KEY_MESSAGE="intent.key.message";
	public static final String INTENT_KEY_FOR_IS_UC="intent.key.is.uc";
    
    /**
     * An atType of -1 means no at-type is stored; the UC flag is stored as the string "true" only
     * when isUc is set.
     */
    public static void open(Context context,int messageType,int atType,GroupMessage message,boolean isUc){
    	Intent intent = new Intent(context, MessageDetailActivity.class);
    	Core.getInstance().putBus(MESSAGE_TYPE, messageType);
    	if (atType!=-1) {
    		Core.getInstance().putBus(INTENT_KEY_AT_TYPE, atType);
		}
    	if (isUc) {
    		Core.getInstance().putBus(INTENT_KEY_FOR_IS_UC,"true");
		}
    	
    	Core.getInstance().putBus(INTENT_KEY_MESSAGE, message);
    	context.startActivity(intent);
    }
    
    public static void open(Context context,int messageType,int atType,GroupMessage message){
    	open(context, messageType, atType, message,false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A missing type becomes -1, which matches no case and yields no fragment; the value is
        // parsed from its string form, so a numeric Integer or String both work.
        Object messageTypeObj=Core.getInstance().getBus(MESSAGE_TYPE);
        int messageType=-1;
        if(messageTypeObj!=null){
        	messageType=Integer.parseInt(messageTypeObj.toString());
        } 
        Fragment messageDetailFragment=initFragment(messageType);
        // When no fragment matches, only a log line is written and no content view is set.
        if (messageDetailFragment == null) {
			Log.e("", "根据messageType: "+messageType+"得到的fragment为null。");
		}else{
	    	// The layout and fragment are set on every resume, so each return to the activity
	    	// replaces the detail fragment with a new instance.
	    	setContentView(R.layout.activity_message_detail);
	    	FragmentManager manager = getSupportFragmentManager();
	    	
	    	FragmentTransaction transition = manager.beginTransaction();
	    	transition.replace(R.id.message_detail_layout, messageDetailFragment, "MESSAGE_DETAIL_FRAGMENT");
	    	transition.commit();
		}
    }
    
    private Fragment initFragment(int messageType) {
    	Fragment messageDetailFragment=null;
        // Type 20 maps to the topic fragment and 21 to the floor fragment, while 51 picks one of
        // them by at-type; any other type returns null.
        if(messageType==20){
        	messageDetailFragment = new MessageDetailReplyTopicFragment();
        }else if(messageType==21){
        	messageDetailFragment = new MessageDetailReplyFloorFragment();
        }else if(messageType==51){
        	Object atTypeObj=Core.getInstance().getBus(INTENT_KEY_AT_TYPE);
        	Log.i("", "atTypeObj: "+atTypeObj);
        	// Defaults to 2 (INTENT_KEY_AT_IN_FLOOR) when no at-type is stored; only
        	// INTENT_KEY_AT_IN_COMMENT (3) picks the floor fragment, so a stored 1 or the default
        	// 2 both open the topic fragment.
        	int atType=2;
        	if(atTypeObj!=null){
        		atType=Integer.parseInt(atTypeObj.toString());
        	}
        	if(atType==INTENT_KEY_AT_IN_COMMENT){//回复我的楼层评论中的@
        		messageDetailFragment=new MessageDetailReplyFloorFragment();
        	}else{//回复我的中的@
        		messageDetailFragment=new MessageDetailReplyTopicFragment();
        	}
        }
    	return messageDetailFragment;
    }
}
