/*
 * Composable content callback that renders feed card content, its overlay, or a custom style
 * action menu, chosen by selector, passing the captured flag and three arguments plus the composer
 * and change flags.
 */
package app.fenbelix;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import remix.RemixPanelController;
import app.fenbelix.remix.RemixTrackingContext;

import mdis.CustomStyleManageDialogs;

public final class FeedCardComposableInvoker implements Function2 {
    public final int selector;
    /**
     * Fields are typed Object so both constructors can share them; invoke casts them back for its
     * branch.
     */
    public final Object firstArg;
    public final boolean flag;
    public final Object secondArg;
    public final Object thirdArg;

    /**
     * This form always sets selector 2 and stores three Function0 callbacks for the menu branch.
     */
    public FeedCardComposableInvoker(boolean flag, Function0 firstArg, Function0 secondArg, Function0 thirdArg) {
        this.selector = 2;
        this.flag = flag;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    /**
     * Only 0 and 1 fit this form: a larger value would reach the menu branch and cast the String
     * firstArg to Function0.
     */
    public FeedCardComposableInvoker(String firstArg, boolean flag, RemixPanelController secondArg, RemixTrackingContext thirdArg, int selector) {
        this.selector = selector;
        this.firstArg = firstArg;
        this.flag = flag;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    @Override public final Object invoke(Object p, Object $changed) {
        switch (selector) {
            case 0: return FenbeLixFeedCardKt.feedCardContent((String) firstArg, flag, (RemixPanelController) secondArg, (RemixTrackingContext) thirdArg, (Composer) p, ((Integer) $changed).intValue());
            case 1: return FenbeLixFeedCardKt.renderFeedCardOverlay((String) firstArg, flag, (RemixPanelController) secondArg, (RemixTrackingContext) thirdArg, (Composer) p, ((Integer) $changed).intValue());
            default: return CustomStyleManageDialogs.customStyleActionMenuContent(flag, (Function0) firstArg, (Function0) secondArg, (Function0) thirdArg, (Composer) p, ((Integer) $changed).intValue());
        }
    }
}
