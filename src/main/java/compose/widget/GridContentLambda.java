/*
 * Packs every argument of a pull-to-refresh scrolling container into one two-argument Compose
 * lambda, so the list and grid versions share a class. The constructor chosen sets the mode and
 * also the runtime types of three loosely typed fields. The grid constructor stores GridCells, a
 * LazyGridState and an Arrangement.Horizontal. The list constructor stores a Function0, a
 * LazyListState and an Alignment.Horizontal. Invoke casts those fields back to the types matching
 * its mode and forwards them, with the Composer and the unboxed changed flags, to the matching
 * entry point.
 */
package compose.widget;

import androidx.compose.foundation.gestures.ScrollableState;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.foundation.lazy.grid.GridCells;
import androidx.compose.foundation.lazy.grid.LazyGridState;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class GridContentLambda implements Function2 {
    // 0 forwards to the list variant, any other value to the grid variant
    public final int mode;
    public final Modifier modifier;
    public final int span;
    // GridCells for the grid variant, Function0 for the list variant
    public final Object cells;
    public final boolean reverse;
    public final boolean userScrollEnabled;
    public final boolean autoScroll;
    public final boolean enabled;
    public final boolean showScrollbar;
    /**
     * Typed as ScrollableState so it can hold either a LazyGridState or a LazyListState; invoke
     * casts it back according to mode.
     */
    public final ScrollableState state;
    public final boolean isVertical;
    public final PaddingValues contentPadding;
    public final Arrangement.Vertical verticalArrangement;
    /**
     * Despite its name, this holds an Arrangement.Horizontal in grid mode and an
     * Alignment.Horizontal in list mode.
     */
    public final Object horizontalArrangement;
    public final Function1 contentBuilder;
    public final int gapSize;
    public final int spacing;
    public final int flags;
    public final Function0 onScrollStart;
    public final Function0 onFling;
    /**
     * Grid constructor, mode 1. Its parameter order differs from the list constructor's: cells
     * comes third, and the state follows onFling. The grid call in invoke reuses this order.
     */
    public GridContentLambda(Modifier modifier, int span, GridCells cells, boolean reverse, boolean userScrollEnabled, boolean autoScroll, boolean enabled, boolean showScrollbar, Function0 onScrollStart, Function0 onFling, LazyGridState state, boolean isVertical, PaddingValues contentPadding, Arrangement.Vertical verticalArrangement, Arrangement.Horizontal horizontalArrangement, Function1 contentBuilder, int gapSize, int spacing, int flags) {
        this.mode = 1;
        this.modifier = modifier;
        this.span = span;
        this.cells = cells;
        this.reverse = reverse;
        this.userScrollEnabled = userScrollEnabled;
        this.autoScroll = autoScroll;
        this.enabled = enabled;
        this.showScrollbar = showScrollbar;
        this.onScrollStart = onScrollStart;
        this.onFling = onFling;
        this.state = state;
        this.isVertical = isVertical;
        this.contentPadding = contentPadding;
        this.verticalArrangement = verticalArrangement;
        this.horizontalArrangement = horizontalArrangement;
        this.contentBuilder = contentBuilder;
        this.gapSize = gapSize;
        this.spacing = spacing;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The casts below hold because each constructor sets mode together with matching field
        // types. Mode 0 always comes with list-typed fields and mode 1 with grid-typed ones, and
        // no other mode value can come from these constructors.
        switch (this.mode) {
            default:
                break;
            case 0:
                // List path: isVertical moves ahead of the two callbacks, and cells is cast to
                // Function0 and passed after onFling, mirroring the list constructor's parameter
                // order.
                return PullToRefreshColumnKt.invokePullToRefreshColumn(this.modifier, this.span, this.reverse, this.userScrollEnabled, this.autoScroll, this.enabled, this.showScrollbar, this.isVertical, this.onScrollStart, this.onFling, (Function0)this.cells, (LazyListState)this.state, this.contentPadding, this.verticalArrangement, (Alignment.Horizontal)this.horizontalArrangement, this.contentBuilder, this.gapSize, this.spacing, this.flags, (Composer)composer, ((Integer)changed).intValue());
            case 1:
                break;
        }
        // Grid path, which the default branch also reaches. Changed is unboxed from Integer, so
        // passing null throws NullPointerException.
        return PullToRefreshGridKt.pullToRefreshGridEntry(this.modifier, this.span, (GridCells)this.cells, this.reverse, this.userScrollEnabled, this.autoScroll, this.enabled, this.showScrollbar, this.onScrollStart, this.onFling, (LazyGridState)this.state, this.isVertical, this.contentPadding, this.verticalArrangement, (Arrangement.Horizontal)this.horizontalArrangement, this.contentBuilder, this.gapSize, this.spacing, this.flags, (Composer)composer, ((Integer)changed).intValue());
    }

    /**
     * List constructor, mode 0. Here cells is a Function0 rather than a GridCells, and the
     * horizontal slot takes an Alignment rather than an Arrangement.
     */
    public GridContentLambda(Modifier modifier, int span, boolean reverse, boolean userScrollEnabled, boolean autoScroll, boolean enabled, boolean showScrollbar, boolean isVertical, Function0 onScrollStart, Function0 onFling, Function0 cells, LazyListState state, PaddingValues contentPadding, Arrangement.Vertical verticalArrangement, Alignment.Horizontal horizontalArrangement, Function1 contentBuilder, int gapSize, int spacing, int flags) {
        this.mode = 0;
        this.modifier = modifier;
        this.span = span;
        this.reverse = reverse;
        this.userScrollEnabled = userScrollEnabled;
        this.autoScroll = autoScroll;
        this.enabled = enabled;
        this.showScrollbar = showScrollbar;
        this.isVertical = isVertical;
        this.onScrollStart = onScrollStart;
        this.onFling = onFling;
        this.cells = cells;
        this.state = state;
        this.contentPadding = contentPadding;
        this.verticalArrangement = verticalArrangement;
        this.horizontalArrangement = horizontalArrangement;
        this.contentBuilder = contentBuilder;
        this.gapSize = gapSize;
        this.spacing = spacing;
        this.flags = flags;
    }
}
