/*
 * Handles the "localshare" action. Its arguments are a numeric share target, text, a link and an
 * optional image URL. The number picks a sharer. With an image URL, the image is first loaded
 * through Universal Image Loader and shared from its completion callback; without one, the text
 * and link are shared at once. The outcome is shown to the user in a dialog.
 */
package com.jalsania.projectA.qq.web.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;
import com.jalsania.projectA.qq.utils.share.CommonShareable;
import com.jalsania.projectA.qq.utils.share.core.ShareResult;
import com.jalsania.projectA.qq.utils.share.core.Sharer;
import com.jalsania.projectA.qq.utils.share.qqconnect.QQSharer;
import com.jalsania.projectA.qq.utils.share.qqconnect.QZoneSharer;
import com.jalsania.projectA.qq.utils.share.qqconnect.TencentWeiboSharer;
import com.jalsania.projectA.qq.utils.share.weibo.WeiboOpenAPISharer;
import com.jalsania.projectA.qq.utils.share.weixin.TimelineSharer;
import com.jalsania.projectA.qq.utils.share.weixin.WeixinSharer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class LocalSharePlugin implements ILocalPlugin {
	
	/**
	 * Values accepted in the first argument, each mapped to one sharer class in handle.
	 */
	private static final int QQ = 1;
	private static final int WEIXIN = 2;
	private static final int PENGYOUQUAN = 3;
	private static final int WEIBO = 4;
	private static final int TENCENTWEIBO = 5;
	private static final int QZONE = 6;
	
	
	
	private Context context = null;
	public LocalSharePlugin(Context context){
		this.context = context;
	}
	@Override
	public boolean handle(List<String> args) {
		
		// Too few arguments, or a non-numeric type, does nothing but still returns true, so the
		// dispatcher reports the command as handled. Example: "localshare;1;hi" gives two
		// arguments.
		if(args.size() < 3) {
			return true;
		}

		int type;
		try {
			type = Integer.valueOf(args.get(0));
		} catch(NumberFormatException e) {
			e.printStackTrace();
			return true;
		}
		
		String content = args.get(1);
		String link = args.get(2);
		String imgUrl = null;
		// A fourth argument switches to the image path, and any further arguments are ignored.
		// "localshare;1;a;b;" still has three arguments, because split drops the trailing empty
		// field.
		if(args.size() > 3) {
			imgUrl = args.get(3);
		}
		
		Sharer sharer = null;
		// An unlisted code such as 7 leaves sharer null, so nothing is shared and no dialog
		// appears.
		switch(type){
		case QQ:
			sharer = new QQSharer(context);
			break;
		case WEIXIN:
			sharer = new WeixinSharer(context);
			break;
		case PENGYOUQUAN:
			sharer = new TimelineSharer(context);
			break;
		case WEIBO:
			sharer = new WeiboOpenAPISharer(context);
			break;
		case TENCENTWEIBO:
			sharer = new TencentWeiboSharer(context);
			break;
		case QZONE:
			sharer = new QZoneSharer(context);
			break;
		}
		
		if(sharer != null) {
			if(imgUrl != null) {
				// The load is asynchronous: handle returns before sharing happens, and the
				// listener reports the outcome.
				ImageLoader.getInstance().loadImage(imgUrl, new ShareImageLoaderListener(sharer, content, link));
			} else {
				sharer.share(new CommonShareable(content) {
					
					@Override
					public void onShareSuccess(Sharer sharer) {
						UniversalDialog.showDefailtDialog(LocalSharePlugin.this.context, "分享成功");
					}
					
					@Override
					public void onShareFailure(Sharer sharer, ShareResult result) {
						UniversalDialog.showDefailtDialog(LocalSharePlugin.this.context, "分享失败");
					}
				}.setLink(link));
			}
		}
		
		return true;
	}

	@Override
	public String getName() {
		return "localshare";
	}
	
	/**
	 * Keeps the sharer, text and link until the image arrives. A failed or cancelled load shows
	 * the failure dialog without sharing.
	 */
	class ShareImageLoaderListener implements ImageLoadingListener {

		private Sharer sharer = null;
		private String content = null;
		private String link = null;
		
		public ShareImageLoaderListener(Sharer sharer, String content, String link) {
			this.sharer = sharer;
			this.content = content;
			this.link = link;
		}
		
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			
		}
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			UniversalDialog.showDefailtDialog(context, "分享失败");
		}
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Shares the text together with the loaded bitmap, keeping the link.
			sharer.share(new CommonShareable(content,loadedImage) {
				
				@Override
				public void onShareSuccess(Sharer sharer) {
					UniversalDialog.showDefailtDialog(LocalSharePlugin.this.context, "分享成功");
				}
				
				@Override
				public void onShareFailure(Sharer sharer, ShareResult result) {
					UniversalDialog.showDefailtDialog(LocalSharePlugin.this.context, "分享失败");
				}
			}.setLink(link));
		}
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			UniversalDialog.showDefailtDialog(context, "分享失败");
		}
		
	}
}
