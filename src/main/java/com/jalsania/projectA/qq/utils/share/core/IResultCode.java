/*
 * Integer result codes carried in ShareResult: zero for success, a distinct negative value per
 * failure kind.
 */
package com.jalsania.projectA.qq.utils.share.core;

/**
 * result code
 *
 */
interface IResultCode {
    static final int INVAILED = -1;
    static final int UNAUTHORIZED = -2;
    static final int AUTHORIZE_FAIL = -3;
    static final int CANCEL = -4;
    static final int FAILURE = -5;
    static final int SUCCESS = 0;
}
