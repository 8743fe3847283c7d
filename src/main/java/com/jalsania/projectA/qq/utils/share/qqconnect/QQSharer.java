/*
 * Shares a shareable to QQ through the Tencent QQShare API, which must be started from an
 * Activity. The QQAuth and QQShare objects are static and built once, by the first constructor
 * call, with that call's Context. Later instances reuse them. onShare builds a parameter Bundle
 * whose share type depends on whether a link exists and passes it to shareToQQ. QQShareListener
 * then turns the SDK callbacks into the base class's success or failure notices.
 */
package com.jalsania.projectA.qq.utils.share.qqconnect;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.utils.share.core.IShareable;
import com.jalsania.projectA.qq.utils.share.core.ShareResult;
import com.jalsania.projectA.qq.utils.share.core.Sharer;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.List;

public class QQSharer extends Sharer
{
	private static QQShare qqShare = null;
	private static QQAuth auth = null;

	public QQSharer(Context context)
	{
		super(context, "QQ", context.getResources().getDrawable(R.drawable.share_qq_icon));

		// auth must be created before qqShare, because QQShare is built from auth's token.
		if (auth == null)
			auth = QQAuth.createInstance(Constant.APP_ID, context);

		if (qqShare == null)
			qqShare = new QQShare(context, auth.getQQToken());
	}

	@Override
	public boolean isValid()
	{
		// onShare casts context to Activity, so this check covers that cast.
		return context instanceof Activity;
	}

	@Override
	public void onShare(IShareable shareable)
	{
		Bundle params = new Bundle();
		// With a link, the share is the default type, carrying a title and a target URL. Without a
		// link, it is an image-only share.
		if(shareable.getLink() != null)
		{
			params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
			params.putString(QQShare.SHARE_TO_QQ_TITLE, shareable.getTitle());
			params.putString(QQShare.SHARE_TO_QQ_SUMMARY, null);
			params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareable.getLink());
			List<String> imagePaths = shareable.getImagePaths();
			if(imagePaths != null && imagePaths.size() > 0)
			{
				// Only the first image path is used, and any others are ignored.
				String imagePath = imagePaths.get(0);
				// paths starting with "/" are local files, anything else is a remote URL
				if(imagePath.startsWith("/"))
					params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imagePath);
				else
					params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imagePath);
			}
		}
		else
		{
			params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
			List<String> imagePaths = shareable.getImagePaths();
			if(imagePaths != null && imagePaths.size() > 0)
			{
				String imagePath = imagePaths.get(0);
				// An image-only share accepts only a local path. A remote URL ends the call with
				// failure code -5 before shareToQQ runs. A null or empty list still sends the
				// share, but with no image parameter.
				if(imagePath.startsWith("/"))
					params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imagePath);
				else
				{
					notifyShareFailure(shareable, new ShareResult(-5, "纯图片分享仅支持本地图片"));
					return;
				}
			}
		}
		
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, Constant.APP_NAME);
		// The extra int carries the flag that hides the QZone item.
		params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
		
		
		qqShare.shareToQQ((Activity)context, params, new QQShareListener(this, shareable));
	}
	
	/**
	 * Handles the SDK callbacks for one share. Cancel reports -4, error reports -5 with the SDK's
	 * message, and complete reports success whatever response object it receives.
	 */
	class QQShareListener implements IUiListener
	{
		QQSharer qqSharer;
		IShareable shareable;
		
		public QQShareListener(QQSharer qqSharer, IShareable shareable)
		{
			this.qqSharer = qqSharer;
			this.shareable = shareable;
		}
		
		@Override
		public void onCancel()
		{
			qqSharer.notifyShareFailure(shareable, new ShareResult(-4, "取消操作"));
		}

		@Override
		public void onComplete(Object o)
		{
			qqSharer.notifyShareSuccess(shareable);
		}

		@Override
		public void onError(UiError e)
		{
			qqSharer.notifyShareFailure(shareable, new ShareResult(-5, e.errorMessage));
		}
	}
}
