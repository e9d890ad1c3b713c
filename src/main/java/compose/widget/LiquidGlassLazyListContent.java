/*
 * A one-argument function object that builds refresh content into a lazy scope, passing its seven
 * stored values on unchanged. Tag 0 expects a LazyListScope and calls
 * PullToRefreshColumnKt.buildRefreshContent. Any other tag expects a LazyStaggeredGridScope and
 * calls PullToRefreshStaggeredGridKt.refreshGridContent.
 */
package compose.widget;

import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.unit.Density;

import kotlin.jvm.functions.Function1;

public final class LiquidGlassLazyListContent implements Function1 {
    public final int tag;
    /**
     * Passed as the first argument to either builder. This class never calls it itself.
     */
    public final Function1 content;
    public final Density density;
    public final MutableFloatState offset;
    public final float spacing;
    public final int columns;
    public final MutableState selected;
    public final State visible;

    public LiquidGlassLazyListContent(Function1 content, Density density, MutableFloatState offset, float spacing, int columns, MutableState selected, State visible, int i) {
        this.tag = i;
        this.content = content;
        this.density = density;
        this.offset = offset;
        this.spacing = spacing;
        this.columns = columns;
        this.selected = selected;
        this.visible = visible;
    }

    @Override
    public final Object invoke(Object p1) {
        // The scope type of p1 must match the tag. Handing a list scope to an instance with a
        // non-zero tag throws ClassCastException.
        switch (this.tag) {
            case 0:
                State visible = this.visible;
                return PullToRefreshColumnKt.buildRefreshContent(this.content, this.density, this.offset, this.spacing, this.columns, this.selected, visible, (LazyListScope) p1);
            default:
                State visible2 = this.visible;
                return PullToRefreshStaggeredGridKt.refreshGridContent(this.content, this.density, this.offset, this.spacing, this.columns, this.selected, visible2, (LazyStaggeredGridScope) p1);
        }
    }
}
