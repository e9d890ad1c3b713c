/*
 * Keeps three strings and a Bitmap fixed from construction. It receives the WxShareHelper only
 * when called, then forwards all five values to one share function. Modes 0, 1 and 2 each have
 * their own target, and any other mode uses WXShareLinkCoroutine.shareWebPageWithBitmap. The
 * chosen function's result is returned unchanged.
 */
package friends;

import android.graphics.Bitmap;

import app.share2.ItemWXShareLambda;
import app.share2.ShareTimelineCoroutine;

import kotlin.jvm.functions.Function1;

import pluc.WXShareLinkCoroutine;

import pycl.WxShareHelper;

/**
 * 分享Action Lambda - 处理带Bitmap参数的分享逻辑
 *
 * <p>该Lambda捕获三个字符串和一个Bitmap，
 * 按 mode 交给不同的分享函数，与传入的WxShareHelper一起处理。
 *
 * <p>Lambda签名: {@code (WxShareHelper) -> Unit}
 */
public final class BitmapShareAction implements Function1 {

    public final int mode;
    public final String v1;
    public final String v2;
    public final String v3;
    public final Bitmap v4;

    public BitmapShareAction(String v1, String v2, String v3, Bitmap v4, int mark) {
        super();
        this.mode = mark;
        this.v1 = v1;
        this.v2 = v2;
        this.v3 = v3;
        this.v4 = v4;
    }

    @Override
    public Object invoke(Object o) {
        Bitmap bitmap = this.v4;
        String value1 = this.v1;
        String value2 = this.v2;
        String value3 = this.v3;
        // A value that is not a WxShareHelper throws ClassCastException here; a null passes the
        // cast and is forwarded.
        WxShareHelper helper = (WxShareHelper) o;
        switch (this.mode) {
            case 0:
                return ShareFriendsLambda.shareWebPage(value1, value2, value3, bitmap, helper);
            case 1:
                return ItemWXShareLambda.configureShare(value1, value2, value3, bitmap, helper);
            case 2:
                return ShareTimelineCoroutine.sendImageToTimeline(value1, value2, value3, bitmap, helper);
            default:
                return WXShareLinkCoroutine.shareWebPageWithBitmap(value1, value2, value3, bitmap, helper);
        }
    }

}
