/*
 * Passes a chosen RoleSummary, along with the captured view model and navigator, to the screen's
 * confirm handler when kind is 0. Any other kind goes to the select handler.
 */
package app.globalchat;

import kotlin.jvm.functions.Function1;

import app.navigation2.AppNavigator;
import com.callelor.moment.home.page.zendario.rolelibrary.RoleSummary;

// Shared role-library callback; kind selects confirm or select handling.
public final class RoleImagePickEffect implements Function1 {

    /**
     * Passed in by the constructor. Only 0 has its own branch; every other value selects.
     */
    public final int kind;
    public RoleImagePickEffect(GlobalZenroBexViewModel2 state, AppNavigator owner, int kind) {
        this.kind = kind;
        this.state = state;
        this.owner = owner;
    }

    public final GlobalZenroBexViewModel2 state;
    public final AppNavigator owner;


    @Override
    public final Object invoke(Object create) {
        switch (kind) {
            case 0:
                // The argument must be a RoleSummary, or the cast throws before the handler runs.
                return GlobalZenroBexScreenKt.onRoleLibraryConfirmed(state, owner, (RoleSummary) create);
            default:
                return GlobalZenroBexScreenKt.onRoleLibrarySelected(state, owner, (RoleSummary) create);
        }
    }
}
