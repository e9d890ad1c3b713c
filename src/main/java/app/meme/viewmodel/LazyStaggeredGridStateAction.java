/*
 * Wraps a LazyStaggeredGridState so that a grid query can be run later through Function0. Kind 0
 * fetches the remaining items and any other kind computes the visible indices. Both receive the
 * stored state object itself when invoke() runs.
 */
package app.meme.viewmodel;

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState;

import kotlin.jvm.functions.Function0;

public final class LazyStaggeredGridStateAction implements Function0 {
    // Selects which computation invoke() runs.
    public final int kind;
    public final LazyStaggeredGridState gridState;


    public LazyStaggeredGridStateAction(LazyStaggeredGridState lazyStaggeredGridState, int i) {
        this.gridState = lazyStaggeredGridState;
        this.kind = i;
    }

    @Override
    public final Object invoke() {
    	int switching_field = this.kind;
        switch (switching_field) {
            case 0:
                return RemainingItemsKt.fetchRemainingItems(this.gridState);
            // Every kind except 0, including negative values, ends up here.
            default:
                return VisibleIndicesKt.computeVisibleIndices(this.gridState);
        }
    }
}
