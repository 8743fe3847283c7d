/*
 * Base class for one share target, holding its display name, icon and context and running the
 * share flow. share checks isValid, then isAuthorized; when not authorized and autoAuth is true it
 * calls auth with a listener that runs onShare on success and reports failure otherwise. Every
 * failure goes through notifyShareFailure, which calls onShareFailure then onFinish on the
 * shareable. The defaults make a target valid and authorized, so a plain subclass goes straight to
 * onShare.
 */
package com.jalsania.projectA.qq.utils.share.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Execute share action
 */
public abstract class Sharer{
	public final String name;
	public final Drawable icon;
	public final Context context;

	public Sharer(Context context, String name, Drawable icon) {
		this.name = name;
		this.icon = icon;
		this.context = context;
	}

	public final void share(IShareable shareable) {
		// Authorization is attempted automatically when needed.
		share(shareable, true);
	}

	public final void share(final IShareable shareable, boolean autoAuth) {
		if (isValid()) {
			if (isAuthorized()) {
				onShare(shareable);
			} else if (autoAuth) {
				IAuthListener listcener = new IAuthListener() {
					
					@Override
					public void onAuthSuccess() {
						onShare(shareable);
					}

					@Override
					public void onAuthFailure(String failDetail) {
						notifyShareFailure(shareable, new ShareResult(IResultCode.AUTHORIZE_FAIL, "authorize fail"));
					}

					@Override
					public void onAuthCancel() {
						// Cancellation is reported with the same AUTHORIZE_FAIL code as a failed
						// authorization, not CANCEL.
						notifyShareFailure(shareable, new ShareResult(IResultCode.AUTHORIZE_FAIL, "authorize fail"));
					}
				};
				auth(listcener);
			} else {
				// Reached only when not authorized and autoAuth is false.
				notifyShareFailure(shareable, new ShareResult(IResultCode.UNAUTHORIZED, "unauthorize fail"));
			}
		} else {
			notifyShareFailure(shareable, new ShareResult(IResultCode.INVAILED, "the sharer is invalid"));
		}
	}

	/** 
	 * Whether the sharer is authorized 
	 */
    public boolean isAuthorized() {
        return true;
    }

    /**
     * authorize
     * @param listener
     */
    public void auth(IAuthListener listener) {
    	if(listener != null){
            // The default fails at once, so a subclass returning false from isAuthorized must also
            // override auth or every share ends in AUTHORIZE_FAIL.
            listener.onAuthFailure("fail for default");
    	}
    }

    /**
     * check if the sharer is valid
     * @return
     */
    public boolean isValid(){
    	return true;
    }
    
    /**
     * get detail info
     * @return
     */
    public String getInvalidInfo(){
    	return null;
    }
    
    /**
     * perform the share action
     * @param shareable
     */
    protected abstract void onShare(IShareable shareable);

    /**
     * notifyShareSuccess
     */
    public void notifyShareSuccess(IShareable shareable) {
    	// onFinish always follows the outcome callback, on success and on failure alike.
    	shareable.onShareSuccess(Sharer.this);
    	shareable.onFinish(Sharer.this);
    }

    /**
     * notify Share failure
     * @param result
     */
    public void notifyShareFailure(IShareable shareable, ShareResult result) {
    	shareable.onShareFailure(this, result);
    	shareable.onFinish(this);
    }

}
