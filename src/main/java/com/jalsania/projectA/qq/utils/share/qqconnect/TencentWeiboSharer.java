/*
 * Posts a shareable to Tencent Weibo and requires a QQ login first. isAuthorized checks the static
 * QQAuth's session and open ID. auth runs the login and forwards its outcome to an IAuthListener.
 * onShare builds a Weibo client from the current token and sends either text alone or a picture
 * with text. BaseUIListener casts each completion response to JSONObject, and the anonymous
 * subclasses override only the callbacks they need.
 */
package com.jalsania.projectA.qq.utils.share.qqconnect;

import android.app.Activity;
import android.content.Context;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.utils.share.core.IAuthListener;
import com.jalsania.projectA.qq.utils.share.core.IShareable;
import com.jalsania.projectA.qq.utils.share.core.ShareResult;
import com.jalsania.projectA.qq.utils.share.core.Sharer;
import com.tencent.connect.auth.QQAuth;
import com.tencent.t.Weibo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.List;

import org.json.JSONObject;

public class TencentWeiboSharer extends Sharer
{
	private static final String APP_ID = "YOUR_QQ_APP_ID";
	/**
	 * Shared by all instances and created by the first constructor call with that call's Context.
	 */
	private static QQAuth qqAuth = null;
	private Weibo weibo = null;

	public TencentWeiboSharer(Context context)
	{
		super(context, "腾讯微博", context.getResources().getDrawable(R.drawable.share_tencentweibo_icon));
		if (qqAuth == null)
			qqAuth = QQAuth.createInstance(APP_ID, context);
	}

	@Override
	public boolean isAuthorized()
	{
		// Needs both a valid session and a non-null open ID; a session without an open ID counts
		// as not authorized.
		return qqAuth.isSessionValid() && qqAuth.getQQToken().getOpenId() != null;
	}

	@Override
	public boolean isValid()
	{
		return context instanceof Activity;
	}

	@Override
	public void auth(final IAuthListener listener)
	{
		IUiListener authListener = new BaseUIListener()
		{
			@Override
			protected void doComplete(JSONObject values)
			{
				listener.onAuthSuccess();
			}

			@Override
			public void onError(UiError e)
			{
				listener.onAuthFailure(e.errorMessage);
			}

			@Override
			public void onCancel()
			{
				listener.onAuthCancel();
			}
		};
		// Logs in with the "all" scope, and the result comes back through authListener.
		qqAuth.login((Activity) context, "all", authListener);
	}

	@Override
	public void onShare(final IShareable shareable)
	{
		// A new Weibo is built for each share, so it uses the token as it stands at this call.
		weibo = new Weibo(context, qqAuth.getQQToken());
		
		IUiListener listener = new BaseUIListener()
		{
			@Override
			protected void doComplete(JSONObject values)
			{
				notifyShareSuccess(shareable);
			}

			@Override
			public void onError(UiError e)
			{
				notifyShareFailure(shareable, new ShareResult(-5, e.errorMessage));
			}

			@Override
			public void onCancel()
			{
				// Cancel reports -4 with a null message, whereas the QQ and QZone listeners pass
				// text.
				notifyShareFailure(shareable, new ShareResult(-4, null));
			}
		};
		
		List<String> imagePaths = shareable.getImagePaths();
		String msg;
		// The link is appended straight after the content, with no separator.
		if(shareable.getLink() == null)
			msg = shareable.getContent();
		else
			msg = shareable.getContent() + shareable.getLink();
		
		// Only the first image is sent with the text.
		if(imagePaths != null && imagePaths.size() > 0)
			weibo.sendPicText(msg, shareable.getImagePaths().get(0), listener);
		else
			weibo.sendText(msg, listener);
	}

	private class BaseUIListener implements IUiListener
	{
		@Override
		public void onComplete(Object response)
		{
			// Responses must be JSONObject instances; any other type fails this cast before
			// doComplete runs.
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values)
		{
		}

		@Override
		public void onError(UiError e)
		{
		}

		@Override
		public void onCancel()
		{
		}
	}
}
