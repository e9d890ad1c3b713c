/*
 * Wraps a RoleLibraryViewModel2 and a Function1 as a one-argument callback. Selectors 0 and 1 cast
 * the argument to RoleTab for the tab dismissed and tab closed handlers, and any other value casts
 * it to LibraryEvent for the diagnostic handler in TraverseRoleLibraryOverlayKt.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import kotlin.jvm.functions.Function1;
import traverse.TraverseRoleLibraryOverlayKt;

public final class CreatorUnaryFunction implements Function1 {
    // Picks which lambda body to run.
    public final int selector;
    public final RoleLibraryViewModel2 creator;
    public final Function1 action;

    public CreatorUnaryFunction(RoleLibraryViewModel2 roleLibraryViewModel2, Function1 function1, int i) {
        this.selector = i;
        this.creator = roleLibraryViewModel2;
        this.action = function1;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.selector) {
            case 0:
                // Each branch reads the action into a local and passes it with the creator. The
                // cast happens before the call, so a wrong argument type fails with
                // ClassCastException before any handler runs.
                Function1 function1 = this.action;
                RoleTab roleTab = (RoleTab) obj;
                return RoleLibraryFlowOverlayKt.onTabDismissed$lambda$17$lambda$16(this.creator, function1, roleTab);
            case 1:
                Function1 function12 = this.action;
                RoleTab roleTab2 = (RoleTab) obj;
                return RoleLibraryFlowOverlayKt.onTabClosed$lambda$19$lambda$18(this.creator, function12, roleTab2);
            default:
                Function1 function13 = this.action;
                LibraryEvent libraryEvent = (LibraryEvent) obj;
                return TraverseRoleLibraryOverlayKt.handleDiagnosticEvent$lambda$1(this.creator, function13, libraryEvent);
        }
    }
}
