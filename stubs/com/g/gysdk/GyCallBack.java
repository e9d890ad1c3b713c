/*
 * Stand-in for GeYan one-tap login's callback, written for this project from its callers (not the
 * vendor's code).
 */
package com.g.gysdk;

public interface GyCallBack {

    void onSuccess(GYResponse response);

    void onFailed(GYResponse response);
}
