/*
 * Zero-argument callback bound to one view model that, chosen by selector, either runs a feed card
 * lifecycle or gesture handler or reads or builds something from the view model, returning that
 * call's result.
 */
package app.fenbelix;

import kotlin.jvm.functions.Function0;

public final class FeedCardViewModelInvoker implements Function0 {
    /**
     * Values 0 to 8 go to FenbeLixFeedCardKt handlers and 9 to 18 go to FenbeLixViewModel2; 18,
     * every value above it and every negative value land on the follow handler factory.
     */
    public final int selector;
    public final FenbeLixViewModel2 viewModel;

    public FeedCardViewModelInvoker(FenbeLixViewModel2 viewModel, int selector) {
        this.selector = selector;
        this.viewModel = viewModel;
    }

    @Override public final Object invoke() {
        switch (selector) {
            case 0: return FenbeLixFeedCardKt.onFeedCardAppeared(viewModel);
            case 1: return FenbeLixFeedCardKt.onFeedCardAttached(viewModel);
            case 2: return FenbeLixFeedCardKt.onFeedCardHidden(viewModel);
            case 3: return FenbeLixFeedCardKt.onFeedCardRefresh(viewModel);
            case 4: return FenbeLixFeedCardKt.onFeedCardDismissed(viewModel);
            case 5: return FenbeLixFeedCardKt.onFeedCardOpened(viewModel);
            case 6: return FenbeLixFeedCardKt.onFeedCardSwiped(viewModel);
            case 7: return FenbeLixFeedCardKt.onFeedCardMinimized(viewModel);
            case 8: return FenbeLixFeedCardKt.onFeedCardDismissed2(viewModel);
            // Cases 9 to 12 read like and comment state from the view model and return it, whereas
            // the earlier cases report an event.
            case 9: return FenbeLixViewModel2.currentLikeTarget(viewModel);
            case 10: return FenbeLixViewModel2.isLiked(viewModel);
            case 11: return FenbeLixViewModel2.getLikesCount(viewModel);
            case 12: return FenbeLixViewModel2.getCommentsCount(viewModel);
            case 13: return FenbeLixViewModel2.beginLikeUpdate(viewModel);
            case 14: return FenbeLixViewModel2.endLikeUpdate(viewModel);
            case 15: return FenbeLixViewModel2.showVisibilitySettings(viewModel);
            case 16: return FenbeLixViewModel2.refreshFeedItem(viewModel);
            case 17: return FenbeLixViewModel2.createFeedItemLikeHandler(viewModel);
            default: return FenbeLixViewModel2.createFeedItemFollowHandler(viewModel);
        }
    }
}
