/*
 * Forwards a stored modifier, action and int, together with the Composer and int that Compose
 * passes to invoke, to one of two composables chosen by classId. 0 reaches the photo footer, and
 * any other value reaches the role-search empty state with its create action.
 */
package selroto.album.widget;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import app.rolesearch.ui.RoleSearchWidgets;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ModifiedContent implements Function2 {
    // Selects which target the lambda forwards to.
    public final int classId;
    public final Modifier modifier;
    public final Function0 action;
    public final int changed;

    public ModifiedContent(Modifier modifier, Function0 action, int changed, int classId) {
        this.classId = classId;
        this.modifier = modifier;
        this.action = action;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Reading classId and casting both arguments before the switch means a wrong argument type
        // fails the same way for both targets.
        int classId = this.classId;
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        switch (classId) {
            case 0:
                return FenviBexPhotoFooterKt.recompose(this.modifier, this.action, this.changed, composer, intValue);
            default:
                return RoleSearchWidgets.emptyWithCreateContent(this.modifier, this.action, this.changed, composer, intValue);
        }
    }
}
