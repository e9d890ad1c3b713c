/*
 * Zero-argument snapshot provider over a LazyListState and two State values. The constructor used
 * sets the variant, which picks between two snapshot functions.
 */
package app.globalchat;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.State;

import app.globalchat.ui.ScrollSnapshotCollector;

import kotlin.jvm.functions.Function0;

public final class VisibleIndexLambda implements Function0 {
    public final LazyListState listState;
    public final State firstState;
    public final State visibleState;

    public final int variant;

    /**
     * Both constructors take the same three values, and only the position of the LazyListState
     * decides the variant: State first gives 0, LazyListState first gives 1.
     */
    public VisibleIndexLambda(State firstState, LazyListState listState, State visibleState) {
        this.variant = 0;
        this.firstState = firstState;
        this.listState = listState;
        this.visibleState = visibleState;
    }

    public VisibleIndexLambda(LazyListState listState, State firstState, State visibleState) {
        this.variant = 1;
        this.listState = listState;
        this.firstState = firstState;
        this.visibleState = visibleState;
    }

    @Override
    public final Object invoke() {

        switch (this.variant) {
            case 0:
                return VisibleIndexObserver.Companion.snapshotVisibleItems(this.listState, this.firstState, this.visibleState);

            case 1:
            default:
                return ScrollSnapshotCollector.snapshotOf(this.listState, this.firstState, this.visibleState);

        }
    }
}
