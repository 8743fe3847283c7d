/*
 * Keeps an ordered list of Sharer objects, each held at most once. share sends a new shareable to
 * the head of the list. That shareable's onFinish removes the head and calls share again with the
 * same content, bitmap and link.
 */
package com.jalsania.projectA.qq.submit;

import android.graphics.Bitmap;

import com.jalsania.projectA.qq.utils.share.CommonShareable;
import com.jalsania.projectA.qq.utils.share.core.ShareResult;
import com.jalsania.projectA.qq.utils.share.core.Sharer;

import java.util.ArrayList;
import java.util.List;

/**
 * 依次执行列表中的三方分享，全部完成后回调
 */
public class SubmitShareHandler {

	private SubmitShareCallback callback;

	private List<Sharer> list = new ArrayList<Sharer>();

	public void addSharer(Sharer sharer) {
		if (!list.contains(sharer)) {
			list.add(sharer);
		}
	}

	public void clear() {
		list.clear();
	}

	public void removeSharer(Sharer sharer) {
		list.remove(sharer);
	}

	public void removeSharer(int location) {
		list.remove(location);
	}

	public void share(final String content, final Bitmap bitmap, final String link) {
		// An empty list goes straight to the callback, whether at the start or after the last
		// sharer finishes.
		if(list.size() > 0) {
			CommonShareable shareable = new CommonShareable(content, bitmap) {
				@Override
				public void onFinish(Sharer result) {
					super.onFinish(result);
					// Only onFinish advances the list. onShareFailure just delegates, so the next
					// sharer starts only when onFinish runs.
					list.remove(0);
					share(content, bitmap, link);
				}

				@Override
				public void onShareFailure(Sharer sharer, ShareResult result) {
					super.onShareFailure(sharer, result);
				}
			};
			if(link != null) {
				shareable.setLink(link);
			}
			Sharer	sharer = list.get(0);
			sharer.share(shareable);
		} else {
			onFinished();
		}
	}

	public void setSubmitShareCallback(SubmitShareCallback callback) {
		this.callback = callback;
	}
	
	public void onFinished() {
		if(callback != null) {
			callback.onFinished();
		}
	}
}
