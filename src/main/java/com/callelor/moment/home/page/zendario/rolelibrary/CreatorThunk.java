/*
 * Turns a RoleLibraryViewModel2 and one Function1 into a no-argument callback. Invoke picks one of
 * eight RoleLibraryFlowOverlayKt click or dismiss handlers by selector, passes both captured
 * values to it and returns its result.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class CreatorThunk implements Function0 {
    // Picks which lambda body to run.
    public final int selector;
    public final RoleLibraryViewModel2 creator;
    public final Function1 action;

    /**
     * Selector values 0 through 6 map in order to settings, help, refresh, close library, error
     * dismissed, details and retry. Any other value runs the search handler.
     */
    public CreatorThunk(RoleLibraryViewModel2 roleLibraryViewModel2, Function1 function1, int i) {
        this.selector = i;
        this.creator = roleLibraryViewModel2;
        this.action = function1;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return RoleLibraryFlowOverlayKt.onSettingsClick$lambda$10$lambda$9(this.creator, this.action);
            case 1:
                return RoleLibraryFlowOverlayKt.onHelpClick$lambda$8$lambda$6(this.creator, this.action);
            case 2:
                return RoleLibraryFlowOverlayKt.onRefreshClick$lambda$7$lambda$5(this.creator, this.action);
            case 3:
                return RoleLibraryFlowOverlayKt.onCloseLibrary$lambda$5$lambda$3(this.creator, this.action);
            case 4:
                return RoleLibraryFlowOverlayKt.onErrorDismissed$lambda$2$lambda$0(this.creator, this.action);
            case 5:
                return RoleLibraryFlowOverlayKt.onDetailsClick$lambda$12$lambda$11(this.creator, this.action);
            case 6:
                return RoleLibraryFlowOverlayKt.onRetryClick$lambda$3$lambda$1(this.creator, this.action);
            // Because default catches every unmapped value, a mistyped selector runs search rather
            // than failing.
            default:
                return RoleLibraryFlowOverlayKt.onSearchClick$lambda$6$lambda$4(this.creator, this.action);
        }
    }
}
