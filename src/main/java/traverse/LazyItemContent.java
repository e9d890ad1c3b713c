/*
 * Supplies the content of one lazy-list item. It stores a selected flag, an enabled flag and a
 * click action, and passes them to lazyRoleItemContent along with the item scope, composer and
 * changed bits.
 */
package traverse;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

public final class LazyItemContent implements Function3 {
    public final boolean selected;
    public final boolean enabled;
    public final Function0 onClick;

    /**
     * onClick comes first here, but invoke passes the values in the order selected, enabled,
     * onClick.
     */
    public LazyItemContent(Function0 onClick, boolean selected, boolean enabled) {
        this.selected = selected;
        this.enabled = enabled;
        this.onClick = onClick;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object p1, Object p2, Object p3) {
        return TraverseOverlays.lazyRoleItemContent(this.selected, this.enabled, this.onClick, (LazyItemScope) p1, (Composer) p2, ((Integer) p3).intValue());
    }
}
