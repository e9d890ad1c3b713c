/*
 * Wraps link content and text as a one-argument callback. When it is invoked with a QqShare, it
 * hands both values to QQShareAction.configureLinkShare for kind 0, or to
 * ShareAction.configureLinkShareFallback for any other kind.
 */
package app.share;

import app.share.action2.QqShare;

import kotlin.jvm.functions.Function1;

public final class ShareActionCallback implements Function1 {
    public final ShareContent.LinkContent content;
    public final String text;
    public final int kind;

    public ShareActionCallback(ShareContent.LinkContent content, String text, int kind) {
        this.kind = kind;
        this.content = content;
        this.text = text;
    }

    @Override
    public final Object invoke(Object share) {
        // Both branches cast the argument to QqShare before calling, so any other argument type
        // throws ClassCastException; the configuration routine's result is returned as is.
        switch (this.kind) {
            case 0:
                ShareContent.LinkContent content = this.content;
                String text = this.text;
                return QQShareAction.configureLinkShare(content, text, (QqShare) share);
            default:
                ShareContent.LinkContent fallbackContent = this.content;
                String fallbackText = this.text;
                return ShareAction.configureLinkShareFallback(fallbackContent, fallbackText, (QqShare) share);
        }
    }
}
