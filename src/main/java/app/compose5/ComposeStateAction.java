/*
 * Bundles a callback and two MutableState holders into a no-argument action. On invoke, kind
 * selects one of three static helpers, which receives all three values, and that helper's result
 * is returned unchanged.
 */
package app.compose5;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.popup.DailyRewardDialogKt;
import profile.ProfileScreenKt;

public final class ComposeStateAction implements Function0 {
    public final Function1 callback;
    /**
     * 0 and 1 select named helpers, and every other value selects the profile screen helper, so an
     * unexpected kind still runs something instead of failing.
     */
    public final int kind;
    /**
     * The helper gets the same state objects the caller holds, so its reads and writes act on the
     * caller's state.
     */
    public final MutableState valueState;
    public final MutableState flagState;

    public ComposeStateAction(Function1 function1, MutableState mutableState, MutableState mutableState2, int i) {
        this.kind = i;
        this.callback = function1;
        this.valueState = mutableState;
        this.flagState = mutableState2;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return TopBannerDialogKt.TopBannerDialog$lambda$4$lambda$2$lambda$1(this.callback, this.valueState, this.flagState);
            case 1:
                return DailyRewardDialogKt.DailyRewardDialog$lambda$4(this.callback, this.valueState, this.flagState);
            default:
                return ProfileScreenKt.ProfileScreen$lambda$82(this.callback, this.valueState, this.flagState);
        }
    }
}
