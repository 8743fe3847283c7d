/*
 * Shares a shareable to QZone as an image-and-text post, using a Tencent instance that each sharer
 * creates for itself. onShare fills a Bundle with the summary, title, target URL and image list,
 * then calls shareToQzone from the Activity. QZoneShareListener turns the SDK callbacks into
 * base-class notices: -4 on cancel, -5 with the SDK message on error, and success on completion.
 */
package com.jalsania.projectA.qq.utils.share.qqconnect;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.utils.share.core.IShareable;
import com.jalsania.projectA.qq.utils.share.core.ShareResult;
import com.jalsania.projectA.qq.utils.share.core.Sharer;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

public class QZoneSharer extends Sharer
{
	/**
	 * Used as the target URL when the shareable has no link.
	 */
	private static final String DEFAULT_LINK = "http://portal.example";
	
	private Tencent tencent;

	public QZoneSharer(Context context)
	{
		super(context, "QQ空间", context.getResources().getDrawable(R.drawable.share_qzone_icon));
		this.tencent = Tencent.createInstance(Constant.APP_ID, context);
	}

	@Override
	public boolean isValid()
	{
		// Covers the Activity cast in onShare.
		return context instanceof Activity;
	}

	@Override
	public void onShare(IShareable shareable)
	{
		Bundle params = new Bundle();
		params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
		params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, shareable.getContent());
		params.putString(QzoneShare.SHARE_TO_QQ_TITLE, shareable.getTitle());
		// Unlike the copy and SMS sharers, the link is not appended to the summary here; it goes
		// only into the target URL.
		params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, shareable.getLink() == null ? DEFAULT_LINK : shareable.getLink());
		List<String> imageUrls = shareable.getImagePaths();
		// All image paths are copied into a new list, local and remote alike. A null or empty
		// source still puts an empty list into the Bundle.
		ArrayList<String> imageArray = new ArrayList<String>();
		if(imageUrls != null && imageUrls.size() > 0)
			for(String imageUrl : imageUrls)
				imageArray.add(imageUrl);
		params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageArray);
		
		tencent.shareToQzone((Activity)context, params, new QZoneShareListener(this, shareable));
	}
	
	class QZoneShareListener implements IUiListener
	{
		QZoneSharer sharer;
		IShareable shareable;
		
		public QZoneShareListener(QZoneSharer sharer, IShareable shareable)
		{
			this.sharer = sharer;
			this.shareable = shareable;
		}
		
		@Override
		public void onCancel()
		{
			sharer.notifyShareFailure(shareable, new ShareResult(-4, "取消操作"));
		}

		@Override
		public void onComplete(Object o)
		{
			sharer.notifyShareSuccess(shareable);
		}

		@Override
		public void onError(UiError e)
		{
			sharer.notifyShareFailure(shareable, new ShareResult(-5, e.errorMessage));
		}
	}
}
