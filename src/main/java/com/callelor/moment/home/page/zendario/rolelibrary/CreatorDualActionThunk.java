/*
 * Bundles a RoleLibraryViewModel2 with two Function1 callbacks into a no-argument callback whose
 * invoke forwards all three to one of two RoleLibraryFlowOverlayKt handlers.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class CreatorDualActionThunk implements Function0 {
    // Picks which lambda body to run; set by the chosen constructor.
    public final int selector;
    public final RoleLibraryViewModel2 creator;
    public final Function1 action;
    public final Function1 onSelect;

    /**
     * Argument order chooses the branch: passing creator first gives selector 1, the onCancelClick
     * handler.
     */
    public CreatorDualActionThunk(RoleLibraryViewModel2 creator, Function1 action, Function1 onSelect) {
        this.selector = 1;
        this.creator = creator;
        this.action = action;
        this.onSelect = onSelect;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return RoleLibraryFlowOverlayKt.onDismissRequested$lambda$4$lambda$3(this.creator, this.action, this.onSelect);
            default:
                return RoleLibraryFlowOverlayKt.onCancelClick$lambda$8$lambda$7(this.creator, this.action, this.onSelect);
        }
    }

    /**
     * Passing action first gives selector 0 and the onDismissRequested handler. Both constructors
     * take the same three types, so swapping the arguments changes which handler runs.
     */
    public CreatorDualActionThunk(Function1 action, RoleLibraryViewModel2 creator, Function1 onSelect) {
        this.selector = 0;
        this.action = action;
        this.creator = creator;
        this.onSelect = onSelect;
    }
}
