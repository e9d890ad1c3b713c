/*
 * Reads one value from a captured PagerState on demand, with the selector choosing which helper
 * reads it. Selectors 0, 3 and 5 ask for the current page, 2, 4 and 6 for an offset or fraction, 1
 * for the page count, and 7 onward for a settled page from four different pager holders.
 */
package zendario.audio;

import androidx.compose.foundation.pager.PagerState;

import kotlin.jvm.functions.Function0;

import app.globalchat.GlobalChatAddStorySurfaceKt;
import app.globalchat.GlobalChatTopComponents;
import app.globalchat.GlobalChatTopImagePagerKt;

import follow.PagerSettledCollector;

import app.fenbelix.SettledPageObserver;

import meme.creator.MemePagerHolder;

import app.feed.FeedPagerHolder;

public final class PagerPageProvider implements Function0 {
    public final int selector;

    /**
     * Shared by every branch; the instance holds no other state.
     */
    public final PagerState pagerState;

    public PagerPageProvider(PagerState pagerState, int selector) {
        this.selector = selector;
        this.pagerState = pagerState;
    }

    @Override
    public final Object invoke() {
        // Selector 10 and any value outside 0–9 fall to the default branch,
        // FeedPagerHolder.settledPage.
        switch (this.selector) {
            case 0:
                return PageChangeCollector.Companion.currentPageOf(pagerState);
            case 1:
                return GlobalChatAddStorySurfaceKt.pagerPageCount(pagerState);
            case 2:
                return GlobalChatAddStorySurfaceKt.pagerCurrentFraction(pagerState);
            case 3:
                return GlobalChatTopComponents.currentPageOf(pagerState);
            case 4:
                return GlobalChatTopComponents.currentPageOffsetOf(pagerState);
            case 5:
                return GlobalChatTopImagePagerKt.currentPageOf(pagerState);
            case 6:
                return GlobalChatTopImagePagerKt.pageOffsetFractionOf(pagerState);
            case 7:
                return PagerSettledCollector.settledPage(pagerState);
            case 8:
                return SettledPageObserver.settledPageOf(pagerState);
            case 9:
                return MemePagerHolder.settledPage(pagerState);
            default:
                return FeedPagerHolder.settledPage(pagerState);
        }
    }
}
