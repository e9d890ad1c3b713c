/*
 * Named payment result codes: cancel is -2, error is -1 and success is 0.
 */
package com.callelor.moment.thirdparty.utils.wechat.listener;

public final class PayResultConstants {
    public static final int PAY_CANCEL = -2;
    public static final int PAY_ERROR = -1;
    public static final int PAY_SUCCESS = 0;
    /**
     * PayResultListener exposes this shared instance as Companion.
     */
    static final PayResultConstants INSTANCE = new PayResultConstants();
}
