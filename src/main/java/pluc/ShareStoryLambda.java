/*
 * Adapts a ShareController and ShareLinkData into a one-argument function that forwards its value
 * to a link handler or a story handler.
 */
package pluc;

import kotlin.jvm.functions.Function1;

import com.callelor.moment.home.share.api.ShareLinkData;

public final class ShareStoryLambda implements Function1 {
    public final int variant;
    public final ShareController controller;
    public final ShareLinkData linkData;

    public ShareStoryLambda(ShareController controller, ShareLinkData linkData, int variant) {
        this.variant = variant;
        this.controller = controller;
        this.linkData = linkData;
    }

    @Override
    public final Object invoke(Object value) {
        // Variant 0 uses ShareLinkHandler and any other variant uses StoryShareHandler. The
        // argument is cast to String, so a non-string value throws ClassCastException.
        switch (variant) {
            case 0:
                return ShareLinkHandler.onLinkReady(controller, linkData, (String) value);
            default:
                return StoryShareHandler.onStoryLinkReady(controller, linkData, (String) value);
        }
    }
}
