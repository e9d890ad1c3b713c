/*
 * Maps each PayMethod ordinal to a dense case number: WECHAT to 1, ALIPAY to 2, and any other
 * constant to 0.
 */
package app.payment;

public abstract class PaymentMethodSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] iArr = new int[PayMethod.values().length];
        try {
            iArr[PayMethod.WECHAT.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[PayMethod.ALIPAY.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        $EnumSwitchMapping$0 = iArr;
    }
}
