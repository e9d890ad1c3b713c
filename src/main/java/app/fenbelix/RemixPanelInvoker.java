/*
 * Zero-argument callback holding a remix panel controller and tracking context, passing both to
 * the sheet-dismiss handler for selector 0 or to the removal handler otherwise.
 */
package app.fenbelix;

import kotlin.jvm.functions.Function0;

import remix.RemixPanelController;
import app.fenbelix.remix.RemixTrackingContext;

public final class RemixPanelInvoker implements Function0 {
    public final int selector;
    public final RemixPanelController panelController;
    public final RemixTrackingContext trackingContext;

    /**
     * Constructor order differs from field order: selector first, then tracking context, then
     * controller.
     */
    public RemixPanelInvoker(int selector, RemixTrackingContext trackingContext, RemixPanelController panelController) {
        this.selector = selector;
        this.panelController = panelController;
        this.trackingContext = trackingContext;
    }

    @Override public final Object invoke() {
        switch (selector) {
            case 0: return FenbeLixFeedCardKt.dismissFeedCardSheet(panelController, trackingContext);
            default: return FenbeLixFeedCardKt.onFeedCardRemoved(panelController, trackingContext);
        }
    }
}
