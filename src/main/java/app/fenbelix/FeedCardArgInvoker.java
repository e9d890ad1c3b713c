/*
 * One-argument callback that forwards its argument with a captured view model to a feed card
 * handler; selector 0 expects a PermissionType2, any other value a boxed Integer.
 */
package app.fenbelix;

import kotlin.jvm.functions.Function1;

import mers.PermissionType2;

public final class FeedCardArgInvoker implements Function1 {
    public final int selector;
    public final FenbeLixViewModel2 viewModel;

    public FeedCardArgInvoker(FenbeLixViewModel2 viewModel, int selector) {
        this.selector = selector;
        this.viewModel = viewModel;
    }

    @Override public final Object invoke(Object p0) {
        switch (selector) {
            case 0: return FenbeLixFeedCardKt.onFeedCardDetailOpened(viewModel, (PermissionType2) p0);
            default: return FenbeLixFeedCardKt.onFeedCardPageChanged(viewModel, ((Integer) p0).intValue());
        }
    }
}
