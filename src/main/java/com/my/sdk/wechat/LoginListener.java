/*
 * Result of a WeChat login: the authorisation code, or the failure.
 */
package com.my.sdk.wechat;

import com.my.common.exception.MyAppException;

public interface LoginListener {

    void onSuccess(String code);

    void onFailure(MyAppException e);
}
