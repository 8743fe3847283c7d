/*
 * Opens the device's SMS composer, filled in with the shareable's content and link, then reports
 * success to the base class. Success is reported as soon as the compose screen is started, not
 * when a message is sent, because this intent returns no result.
 */
package com.jalsania.projectA.qq.utils.share.sms;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.utils.share.core.IShareable;
import com.jalsania.projectA.qq.utils.share.core.Sharer;

public class SmsSharer extends Sharer
{
	public SmsSharer(Context context)
	{
		super(context, "短信", context.getResources().getDrawable(R.drawable.share_sms_icon));
	}

	@Override
	protected void onShare(IShareable shareable)
	{
		sendTextMsg(shareable);
		notifyShareSuccess(shareable);
	}
	
	private void sendTextMsg(IShareable shareable)
	{
		// The smsto: URI carries no number, so this intent sets no recipient.
		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
		// NEW_TASK lets startActivity work when context is not an Activity, for example an
		// application Context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The text goes in the sms_body extra, with the link appended after the content and no
		// separator.
		intent.putExtra("sms_body", shareable.getLink() == null ? shareable.getContent() : shareable.getContent() + shareable.getLink());
		context.startActivity(intent);
	}
	
    private void sendMediaMsg(IShareable shareable) {
    	Intent shareIntent = new android.content.Intent(); 
    	shareIntent.setAction(Intent.ACTION_SEND);
    	shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(shareable.getImagePaths().get(0))); 
    	shareIntent.putExtra("subject", "示例社区"); 
    	shareIntent.putExtra("address", ""); 
    	String msg = shareable.getLink() == null ? shareable.getContent() : shareable.getContent() + shareable.getLink();
    	shareIntent.putExtra("sms_body", msg); 
    	shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg); 
    	shareIntent.setType("image/*"); 
    	shareIntent.setPackage("com.android.mms");
    	context.startActivity(shareIntent);
    }
}
