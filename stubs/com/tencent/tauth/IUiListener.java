/*
 * Stand-in for the Tencent QQ SDK's result listener, written for this project from its callers (not
 * the vendor's code).
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
