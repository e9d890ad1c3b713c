/*
 * Answers one question about a LazyGridState each time it is called, such as whether the grid is
 * scrolled, at the top, near the end or due to load more. The branch set at construction picks
 * which of seventeen helpers reads the grid. invoke passes the one stored grid state to that
 * helper and returns its result unchanged.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import androidx.compose.foundation.lazy.grid.LazyGridState;

import zendario.uplift.StyleGridLoadMore;
import autoload.AutoLoadObserver;
import mgor.GridTopObserver;
import app.character2.LazyGridScrollCollector;
import com.callelor.moment.home.page.draft.DraftScrollPositionCollector;
import feed.SearchResultsObserver;
import profile.GridScrollTracker;
import profile.GridVisibleStoryObserver;
import profile.ProfileRoleCallbacks;
import profile.ScrollEndWatcher;
import mjor.LoadMoreCollector;
import scrollstate.NearEndStateCollector;
import mjor.ScrollStateCollector;
import topic.detail.NearEndObserver;
import topic.detail.VisibleItemsObserver;

import kotlin.jvm.functions.Function0;

public final class GridStateAction implements Function0 {
    public final int branch;
    public final LazyGridState gridState;

    /**
     * The same grid state is read on every call. Only branch decides which helper runs, so one
     * grid can back several instances with different branches.
     */
    public GridStateAction(LazyGridState gridState, int i) {
        this.branch = i;
        this.gridState = gridState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Branches 0 to 15 each map to one helper; 16 and any other value go to
        // GridVisibleStoryObserver in the default case.
        switch (this.branch) {
            case 0:
                return RoleLibraryPage.isGridScrolled(this.gridState);
            case 1:
                return DraftScrollPositionCollector.collectScrollPosition(this.gridState);
            case 2:
                return StyleGridLoadMore.shouldLoadMore(this.gridState);
            case 3:
                return GridTopObserver.isAtTop(this.gridState);
            case 4:
                return AutoLoadObserver.shouldAutoLoad(this.gridState);
            case 5:
                return ScrollStateCollector.collectScrollState(this.gridState);
            case 6:
                return LoadMoreCollector.shouldLoadMore(this.gridState);
            case 7:
                return NearEndStateCollector.isNearEnd(this.gridState);
            case 8:
                return LazyGridScrollCollector.collectScroll(this.gridState);
            // Uses feed.ScrollEndWatcher by its full name, because the imported ScrollEndWatcher
            // in case 14 is the profile class of the same simple name; removing the qualifier
            // would call the wrong one.
            case 9:
                return feed.ScrollEndWatcher.isScrolledToEnd(this.gridState);
            case 10:
                return SearchResultsObserver.observeResults(this.gridState);
            case 11:
                return VisibleItemsObserver.visibleItems(this.gridState);
            case 12:
                return NearEndObserver.isNearEnd(this.gridState);
            case 13:
                return ProfileRoleCallbacks.onGridScroll(this.gridState);
            case 14:
                return ScrollEndWatcher.isScrolledToEnd(this.gridState);
            case 15:
                return GridScrollTracker.trackScroll(this.gridState);
            default:
                return GridVisibleStoryObserver.visibleStories(this.gridState);
        }
    }
}
