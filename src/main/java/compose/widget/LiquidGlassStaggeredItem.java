/*
 * A three-argument function object for lazy item content. When invoked with an item scope, a
 * Composer and an int, it forwards its six stored values to a refresh-indicator call. Tag 0
 * expects a LazyItemScope and calls PullToRefreshColumnKt.refreshIndicatorItem. Any other tag
 * expects a LazyStaggeredGridItemScope and calls PullToRefreshStaggeredGridKt.refreshItemContent.
 * In both calls the stored values come before the three invoke arguments.
 */
package compose.widget;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.unit.Density;

import kotlin.jvm.functions.Function3;

public final class LiquidGlassStaggeredItem implements Function3 {
    public final int tag;
    public final Density density;
    /**
     * The same instance is passed to the target on every call, so this float state is shared with
     * whoever built this object.
     */
    public final MutableFloatState heightState;
    public final float spacing;
    public final int columns;
    public final MutableState expanded;
    public final State visible;

    public LiquidGlassStaggeredItem(Density density, MutableFloatState heightState, float spacing, int columns, MutableState expanded, State visible, int i) {
        this.tag = i;
        this.density = density;
        this.heightState = heightState;
        this.spacing = spacing;
        this.columns = columns;
        this.expanded = expanded;
        this.visible = visible;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        // The scope type of p1 must match the tag, p2 must be a Composer and p3 a boxed Integer,
        // or the casts throw.
        switch (this.tag) {
            case 0:
                LazyItemScope lazyItemScope = (LazyItemScope) p1;
                Composer composer = (Composer) p2;
                int intValue = ((Integer) p3).intValue();
                return PullToRefreshColumnKt.refreshIndicatorItem(this.density, this.heightState, this.spacing, this.columns, this.expanded, this.visible, lazyItemScope, composer, intValue);
            default:
                LazyStaggeredGridItemScope lazyStaggeredGridItemScope = (LazyStaggeredGridItemScope) p1;
                Composer composer2 = (Composer) p2;
                int intValue2 = ((Integer) p3).intValue();
                return PullToRefreshStaggeredGridKt.refreshItemContent(this.density, this.heightState, this.spacing, this.columns, this.expanded, this.visible, lazyStaggeredGridItemScope, composer2, intValue2);
        }
    }
}
