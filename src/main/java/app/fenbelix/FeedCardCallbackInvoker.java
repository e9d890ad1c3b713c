/*
 * One-argument callback that pairs a captured view model and text with the incoming value:
 * selector 0 casts it to SelectableItem for the item action handler, and any other value casts it
 * to String for the rating handler.
 */
package app.fenbelix;

import kotlin.jvm.functions.Function1;

import share.action.SelectableItem;

public final class FeedCardCallbackInvoker implements Function1 {
    public final int selector;
    public final FenbeLixViewModel2 viewModel;
    public final String text;

    public FeedCardCallbackInvoker(FenbeLixViewModel2 viewModel, String text, int selector) {
        this.selector = selector;
        this.viewModel = viewModel;
        this.text = text;
    }

    @Override public final Object invoke(Object p0) {
        switch (selector) {
            case 0: return FenbeLixFeedCardKt.onFeedItemAction(viewModel, text, (SelectableItem) p0);
            default: return FenbeLixFeedCardKt.onFeedCardRated(viewModel, text, (String) p0);
        }
    }
}
