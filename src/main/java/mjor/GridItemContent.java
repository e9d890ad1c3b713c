/*
 * Turns a captured float padding and a fixed id into a three-argument callback. It casts its
 * untyped arguments to the types the chosen target needs, then calls a PhotosGridPageKt spacer
 * function or a WidgetCallbacks layout function.
 */
package mjor;

import androidx.compose.foundation.lazy.grid.LazyGridItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.layout.Measurable;
import androidx.compose.ui.layout.MeasureScope;
import androidx.compose.ui.unit.Constraints;

import selroto.album.widget.WidgetCallbacks;

import kotlin.jvm.functions.Function3;

public final class GridItemContent implements Function3 {
    public final int id;
    public final float lowPad;

    public GridItemContent(float f, int i) {
        this.id = i;
        this.lowPad = f;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // Ids 0 and 1 expect a grid item scope, a Composer and a boxed Integer. Any other id
        // expects a MeasureScope, a Measurable and Constraints. Arguments of the wrong type throw
        // ClassCastException.
        switch (this.id) {
            case 0:
                // The third argument is unboxed, so a null there throws NullPointerException.
                return PhotosGridPageKt.topSpacerItem(this.lowPad, (LazyGridItemScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 1:
                return PhotosGridPageKt.bottomSpacerItem(this.lowPad, (LazyGridItemScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            default:
                return WidgetCallbacks.layoutWithOffset(this.lowPad, (MeasureScope) obj, (Measurable) obj2, (Constraints) obj3);
        }
    }
}
