/*
 * Wraps two Function0 callbacks as one no-argument callback. Invoke uses selector to choose one of
 * seven static helpers across several screens, hands both callbacks to it and returns whatever it
 * returns.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import mdis.CustomStyleManageDialogs;
import app.draft.widget.DraftDeleteMenuKt;
import app.globalchat.GlobalChatRechargeOverlaysKt;
import kotlin.jvm.functions.Function0;

public final class CallbackPairThunk implements Function0 {
    // Picks which lambda body to run.
    public final int selector;
    /**
     * Both callbacks are kept as given and passed in this order, first then second, to whichever
     * helper is chosen.
     */
    public final Function0 first;
    public final Function0 second;

    public CallbackPairThunk(int i, Function0 function0, Function0 function02) {
        this.selector = i;
        this.first = function0;
        this.second = function02;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return RoleLibraryCallbacks.invokeBoth$lambda$1$lambda$0(this.first, this.second);
            case 1:
                return RoleLibraryDialogCallbacks.invokeBoth$lambda$1$lambda$0(this.first, this.second);
            case 2:
                return GlobalChatRechargeOverlaysKt.invokeBoth$lambda$2$lambda$1(this.first, this.second);
            case 3:
                return CustomStyleManageDialogs.invokeCallbacksA$lambda$1$lambda$0(this.first, this.second);
            case 4:
                return CustomStyleManageDialogs.invokeCallbacksB$lambda$1$lambda$0(this.first, this.second);
            case 5:
                return CustomStyleManageDialogs.invokeCallbacksC$lambda$1$lambda$0(this.first, this.second);
            // Any selector other than 0 to 5, negative ones included, reaches this branch, so no
            // value is rejected.
            default:
                return DraftDeleteMenuKt.invokeBoth$lambda$1$lambda$0(this.first, this.second);
        }
    }
}
