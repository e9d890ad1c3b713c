/*
 * Wraps a bitmap, text and link content as a one-argument callback. When it is invoked with a
 * WxShareHelper, it passes all three values to a send routine chosen by kind. Kind 0 goes to
 * WXShareSendLambda.sendToSession, and any other kind goes to WXTimelineSendLambda.sendToTimeline
 * with the same arguments.
 */
package app.share;

import android.graphics.Bitmap;

import kotlin.jvm.functions.Function1;

import pycl.WxShareHelper;

public final class BitmapShareCallback implements Function1 {
    public final Bitmap bitmap;
    public final String text;
    public final ShareContent.LinkContent content;
    /**
     * Only 0 is matched explicitly; every other value, negative ones included, takes the timeline
     * route.
     */
    public final int kind;

    public BitmapShareCallback(String text, ShareContent.LinkContent content, Bitmap bitmap, int kind) {
        this.kind = kind;
        this.text = text;
        this.content = content;
        this.bitmap = bitmap;
    }

    @Override
    public final Object invoke(Object helper) {
        // The argument is cast to WxShareHelper in both branches, so a helper of any other type
        // fails with ClassCastException; the routine's result is returned unchanged.
        switch (this.kind) {
            case 0:
                Bitmap bitmap = this.bitmap;
                String text = this.text;
                return WXShareSendLambda.sendToSession(text, this.content, bitmap, (WxShareHelper) helper);
            default:
                Bitmap timelineBitmap = this.bitmap;
                String timelineText = this.text;
                return WXTimelineSendLambda.sendToTimeline(timelineText, this.content, timelineBitmap, (WxShareHelper) helper);
        }
    }
}
