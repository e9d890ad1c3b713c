/*
 * Zero-argument callback that calls one of three handlers with the captured view model and text: 0
 * for focus, 1 for link click, and any other selector for the source change on FenbeLixViewModel2.
 */
package app.fenbelix;

import kotlin.jvm.functions.Function0;

public final class FeedCardStringInvoker implements Function0 {
    public final int selector;
    public final FenbeLixViewModel2 viewModel;
    public final String text;

    public FeedCardStringInvoker(FenbeLixViewModel2 viewModel, String text, int selector) {
        this.selector = selector;
        this.viewModel = viewModel;
        this.text = text;
    }

    @Override public final Object invoke() {
        switch (selector) {
            case 0: return FenbeLixFeedCardKt.onFeedCardFocused(viewModel, text);
            case 1: return FenbeLixFeedCardKt.onFeedCardLinkClicked(viewModel, text);
            default: return FenbeLixViewModel2.onSourceChanged(viewModel, text);
        }
    }
}
