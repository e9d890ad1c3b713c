/*
 * Captures an icon id and two callbacks so that a later two-argument Compose content call can pass
 * them on to a DraftDeleteMenuKt helper.
 */
package app.draft.widget;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class IconActionLambda implements Function2 {
    public final Function0 onClick;
    public final long iconId;
    public final Function0 onLongClick;

    public IconActionLambda(long j, Function0 function0, Function0 function02) {
        this.onClick = function0;
        this.iconId = j;
        this.onLongClick = function02;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a Composer and the second a boxed Number, which is unboxed
        // into the int change flags.
        return DraftDeleteMenuKt.DraftDeleteMenuContent$lambda$11$lambda$10(this.onClick, this.iconId, this.onLongClick, (Composer) obj, ((Number) obj2).intValue());
    }
}
