/*
 * Re-invokes one of four composables from a single Function2, using an object and two ints
 * captured at construction plus the Composer and int flags passed to invoke. $r8$classId picks the
 * target: 0 calls finishBackHandlerRecompose, 1 renderQueueDialog, 2 the business cooperation
 * screen, and any other value the join-us screen. $modifier is cast to the type the chosen target
 * expects.
 */
package app.compose2;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.navigation2.BusinessCooperationKey;
import app.navigation2.JoinUsKey;
import quatevik.dialog.QuateVikQueueDialogKt;
import qrcode.BusinessCooperationScreenKt;
import qrcode.JoinUsScreenKt;

public final class DispatchLambda implements Function2 {
    public final int $content;
    // Holds the first argument of the target composable; its type depends on $r8$classId
    public final Object $modifier;
    public final int $r8$classId;
    public final int $updateId;

    /**
     * This constructor fixes the selector to 1, so it only builds the queue dialog restart around
     * a Function0.
     */
    public DispatchLambda(int i, int i2, Function0 function0) {
        this.$r8$classId = 1;
        this.$updateId = i;
        this.$modifier = function0;
        this.$content = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.$r8$classId;
        Composer composer = (Composer) obj;
        switch (i) {
            case 0:
                return ComposeUtils.finishBackHandlerRecompose((Function2) this.$modifier, this.$updateId, this.$content, composer, ((Integer) obj2).intValue());
            case 1:
                return QuateVikQueueDialogKt.renderQueueDialog(this.$updateId, (Function0) this.$modifier, this.$content, composer, ((Integer) obj2).intValue());
            case 2:
                return BusinessCooperationScreenKt.show((BusinessCooperationKey) this.$modifier, this.$updateId, this.$content, composer, ((Integer) obj2).intValue());
            default:
                return JoinUsScreenKt.show((JoinUsKey) this.$modifier, this.$updateId, this.$content, composer, ((Integer) obj2).intValue());
        }
    }

    /**
     * i3 is the selector, and obj must match it: a Function2 for 0, a Function0 for 1, a
     * BusinessCooperationKey for 2, and a JoinUsKey otherwise. A mismatch throws
     * ClassCastException in invoke.
     */
    public DispatchLambda(int i, int i2, int i3, Object obj) {
        this.$r8$classId = i3;
        this.$modifier = obj;
        this.$updateId = i;
        this.$content = i2;
    }
}
