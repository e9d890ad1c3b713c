/*
 * Holds the arguments for one of two composable rows and replays them when invoked with a Composer
 * and an int. Variant 0, from the constructor that starts with an int, renders a menu item row
 * from an int, two strings, two long values and a callback. Variant 1, from the constructor that
 * starts with a RecommendUser, redraws a recommended-user row and keeps a Function1 in the extra
 * slot. item and extra are typed Object so each variant can store a different type there, and
 * invoke casts it back.
 */
package app.comment.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import share.RecommendFriendsUi;
import share.RecommendUser;

public final class ComposableThunk implements Function2 {
    public final int variant;
    public final int intParam;
    public final Object item;
    /**
     * color and secondaryColor are passed to both targets unchanged and in the same order.
     */
    public final long color;
    public final long secondaryColor;
    public final Object extra;
    public final Function0 onAction;
    /**
     * In both variants flags is forwarded immediately after intParam, just before the Composer.
     */
    public final int flags;

    public ComposableThunk(int i, String str, long j, long j2, String str2, Function0 function0, int i2) {
        this.variant = 0;
        this.intParam = i;
        this.item = str;
        this.color = j;
        this.secondaryColor = j2;
        this.extra = str2;
        this.onAction = function0;
        this.flags = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                String str = (String) this.item;
                String str2 = (String) this.extra;
                Composer composer = (Composer) obj;
                int intValue = ((Number) obj2).intValue();
                // Variant 0 passes intParam first, while variant 1 passes it after the callbacks,
                // following each target's own parameter order.
                return CommentAuthorBlockKt.renderMenuItemRow(this.intParam, str, this.color, this.secondaryColor, str2, this.onAction, this.flags, composer, intValue);
            default:
                RecommendUser recommendUser = (RecommendUser) this.item;
                Function1 function1 = (Function1) this.extra;
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Number) obj2).intValue();
                return RecommendFriendsUi.recommendUserRowRestart(recommendUser, this.onAction, this.color, this.secondaryColor, function1, this.intParam, this.flags, composer2, intValue2);
        }
    }

    public ComposableThunk(RecommendUser recommendUser, Function0 function0, long j, long j2, Function1 function1, int i, int i2) {
        this.variant = 1;
        this.item = recommendUser;
        this.onAction = function0;
        this.color = j;
        this.secondaryColor = j2;
        this.extra = function1;
        this.intParam = i;
        this.flags = i2;
    }
}
