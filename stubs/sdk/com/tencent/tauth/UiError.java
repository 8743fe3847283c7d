package com.tencent.tauth;

/**
 * Stand-in for the Tencent Connect SDK's error (not served by any registry).
 */
public class UiError {
    public String errorMessage;
}
