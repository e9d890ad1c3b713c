/*
 * Holds the arguments of a staggered grid composable call that has no overscroll parameter and
 * only two changed values, and replays them when invoked with a Composer and an int. The
 * constructor that takes Arrangement.Vertical sets kind 0, and invoke routes it to
 * LazyStaggeredGridDslKt.acuf. The one taking Arrangement.Horizontal sets kind 1 and routes to
 * aalz. Invoke casts the shared arrangement field back by kind and returns the target's result.
 */
package androidx.compose.foundation.lazy.staggeredgrid;

import androidx.compose.foundation.gestures.FlingBehavior;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class aalz_2 implements Function2 {
    /**
     * Here 0 means vertical and 1 means horizontal, the reverse of a_2; any value other than 0
     * takes the horizontal branch in invoke.
     */
    public final int kind;
    public final StaggeredGridCells cells;
    public final Modifier modifier;
    public final LazyStaggeredGridState state;
    public final PaddingValues contentPadding;
    public final boolean reverseLayout;
    public final float spacing;
    /**
     * Object so one field serves both orientations; it is set only by the constructors, so its
     * runtime type stays in step with kind and the cast in invoke holds.
     */
    public final Object arrangement;
    public final FlingBehavior flingBehavior;
    public final boolean userScrollEnabled;
    public final Function1 content;
    public final int changed;
    public final int changed1;

    public aalz_2(StaggeredGridCells cells, Modifier modifier, LazyStaggeredGridState state, PaddingValues contentPadding, boolean reverseLayout, Arrangement.Vertical arrangement, float spacing, FlingBehavior flingBehavior, boolean userScrollEnabled, Function1 content, int changed, int changed1) {
        this.kind = 0;
        this.cells = cells;
        this.modifier = modifier;
        this.state = state;
        this.contentPadding = contentPadding;
        this.reverseLayout = reverseLayout;
        this.arrangement = arrangement;
        this.spacing = spacing;
        this.flingBehavior = flingBehavior;
        this.userScrollEnabled = userScrollEnabled;
        this.content = content;
        this.changed = changed;
        this.changed1 = changed1;
    }

    /**
     * Places spacing before arrangement, matching the parameter order of
     * LazyStaggeredGridDslKt.aalz, whereas the vertical constructor takes arrangement first, like
     * acuf.
     */
    public aalz_2(StaggeredGridCells cells, Modifier modifier, LazyStaggeredGridState state, PaddingValues contentPadding, boolean reverseLayout, float spacing, Arrangement.Horizontal arrangement, FlingBehavior flingBehavior, boolean userScrollEnabled, Function1 content, int changed, int changed1) {
        this.kind = 1;
        this.cells = cells;
        this.modifier = modifier;
        this.state = state;
        this.contentPadding = contentPadding;
        this.reverseLayout = reverseLayout;
        this.spacing = spacing;
        this.arrangement = arrangement;
        this.flingBehavior = flingBehavior;
        this.userScrollEnabled = userScrollEnabled;
        this.content = content;
        this.changed = changed;
        this.changed1 = changed1;
    }

    /**
     * Expects a Composer and an Integer; other types fail the casts with ClassCastException, and a
     * null second argument fails on unboxing.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Arrangement.Vertical vertical = (Arrangement.Vertical) this.arrangement;
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                return LazyStaggeredGridDslKt.acuf(this.cells, this.modifier, this.state, this.contentPadding, this.reverseLayout, vertical, this.spacing, this.flingBehavior, this.userScrollEnabled, this.content, this.changed, this.changed1, composer, intValue);
            default:
                Arrangement.Horizontal horizontal = (Arrangement.Horizontal) this.arrangement;
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                return LazyStaggeredGridDslKt.aalz(this.cells, this.modifier, this.state, this.contentPadding, this.reverseLayout, this.spacing, horizontal, this.flingBehavior, this.userScrollEnabled, this.content, this.changed, this.changed1, composer2, intValue2);
        }
    }
}
