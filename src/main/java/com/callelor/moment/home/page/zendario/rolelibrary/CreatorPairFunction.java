/*
 * Adapts a two-argument callback to RoleLibraryFlowOverlayKt handlers. Invoke casts its arguments
 * according to selector and passes them, with the captured view model and action, to the favorite,
 * tab-index or select handler.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class CreatorPairFunction implements Function2 {
    // Picks which lambda body to run.
    public final int selector;
    public final RoleLibraryViewModel2 creator;
    public final Function1 action;

    /**
     * The int comes last here: 0 is favorite, 1 is tab index, and any other value is select.
     */
    public CreatorPairFunction(RoleLibraryViewModel2 roleLibraryViewModel2, Function1 function1, int i) {
        this.selector = i;
        this.creator = roleLibraryViewModel2;
        this.action = function1;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.selector) {
            case 0:
                RoleSummary roleSummary = (RoleSummary) obj;
                RoleTab roleTab = (RoleTab) obj2;
                return RoleLibraryFlowOverlayKt.onRoleFavoriteClick$lambda$15$lambda$14(this.creator, this.action, roleSummary, roleTab);
            case 1:
                // Branch 1 expects a RoleTab then an Integer, while the other branches take a
                // RoleSummary then a RoleTab, so a mismatch throws ClassCastException.
                RoleTab roleTab2 = (RoleTab) obj;
                Integer num = (Integer) obj2;
                return RoleLibraryFlowOverlayKt.onTabIndexChanged$lambda$13$lambda$12(this.creator, this.action, roleTab2, num);
            default:
                RoleSummary roleSummary2 = (RoleSummary) obj;
                RoleTab roleTab3 = (RoleTab) obj2;
                return RoleLibraryFlowOverlayKt.onRoleSelectClick$lambda$14$lambda$13(this.creator, this.action, roleSummary2, roleTab3);
        }
    }
}
