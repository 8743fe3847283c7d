package com.tencent.tauth;

/**
 * Stand-in for the Tencent Connect SDK's result listener (not served by any registry).
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
