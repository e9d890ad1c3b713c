/*
 * Public named integer identifiers. They are not final, so they are not compile-time constants,
 * and code that reads them sees any reassignment.
 */
package com.callelor.moment.thirdparty;

public abstract class ThirdPartyDrawables {
    public static int third_party_alipay = 2131231437;
    public static int third_party_wechat_pay = 2131231438;
    public static int push = 2131231418;
    public static int push_small = 2131231419;
    public static int shape_durban = 2131231420;
    public static int shape_time_tick = 2131231421;
}
