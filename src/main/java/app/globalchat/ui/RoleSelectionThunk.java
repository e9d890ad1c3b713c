/*
 * Click handler for a role cell. It calls the stored action with the index and role only when the
 * cell is enabled and not already selected, and returns Unit either way.
 */
package app.globalchat.ui;

import com.callelor.moment.home.page.zendario.data.RoleItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class RoleSelectionThunk implements Function0 {
    public final boolean enabled;
    public final boolean selected;
    public final Function2 action;
    public final int index;

    public final RoleItem role;

    public RoleSelectionThunk( boolean enabled, boolean selected, Function2 action, int index, RoleItem role ) {
        this.enabled = enabled;
        this.selected = selected;
        this.action = action;
        this.index = index;
        this.role = role;
    }

    @Override
    public final Object invoke() {
        // With enabled true and selected true there is no call, so invoking this for the role that
        // is already selected does nothing.
        if ( enabled && ! selected ) {
            action.invoke( this.index, this.role );
        }
        return Unit.INSTANCE;
    }
}
