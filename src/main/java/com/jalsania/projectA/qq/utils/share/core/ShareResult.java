/*
 * Mutable pair of a code from IResultCode and a detail message, handed to onShareFailure.
 */
package com.jalsania.projectA.qq.utils.share.core;

/**
 * result
 * 
 */
public class ShareResult implements IResultCode {
    public int code;
    public String detail;

    public ShareResult(int code, String detail) {
        this.code = code;
        this.detail = detail;
    }
}
