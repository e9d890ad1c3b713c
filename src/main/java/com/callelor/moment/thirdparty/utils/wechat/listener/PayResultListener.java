/*
 * Declares the same three codes as PayResultConstants, so a change to one set of values must be
 * made in both places.
 */
package com.callelor.moment.thirdparty.utils.wechat.listener;

public interface PayResultListener {
    public static final int PAY_CANCEL = -2;
    public static final int PAY_ERROR = -1;
    public static final int PAY_SUCCESS = 0;
    PayResultConstants Companion = PayResultConstants.INSTANCE;
}
