/*
 * Exposes the Alipay and WeChat Pay drawable resource IDs through static getters. Each ID is read
 * once from ThirdPartyDrawables when the class initializes.
 */
package app.payment2;

import com.callelor.moment.thirdparty.ThirdPartyDrawables;

/**
 * 支付渠道图标资源ID
 */
public final class PayChannelIds {

    public static final PayChannelIds INSTANCE = new PayChannelIds();

    private static final int alipay = ThirdPartyDrawables.third_party_alipay;

    private static final int wechat_pay = ThirdPartyDrawables.third_party_wechat_pay;

    /**
     * 支付宝图标
     */
    public static final int getAlipayType() {
        return alipay;
    }

    /**
     * 微信支付图标
     */
    public static final int getWechatPayType() {
        return wechat_pay;
    }
}
