/*
 * Packs a visibility flag, two actions and a changed mask so that one of three composable
 * functions can be re-invoked with a Composer and an int. invoke casts the first argument to
 * Composer and the second to Integer. It then passes the stored values, followed by those two, to
 * the function the id selects.
 */
package app.ui.state;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import mdis.CustomStyleManageDialogs;
import mers.PublishSettingsDialogKt;

public final class ComposableLambda2 implements Function2 {
    public final boolean visible;
    public final Function0 primaryAction;
    public final Function0 secondaryAction;
    public final int changed;

    /**
     * The leading int is the changed mask and the second int is the selector id; the boolean flag
     * comes last, after the two actions.
     */
    public ComposableLambda2(int i, int i2, Function0 function0, Function0 function02, boolean z) {
        this.id = i2;
        this.visible = z;
        this.primaryAction = function0;
        this.secondaryAction = function02;
        this.changed = i;
    }

    public final int id;

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Id 0 recomposes the storyboard edit top bar, 1 the delete-style confirm dialog, and 2 or
        // any other value the publish settings menu content. A null second argument throws
        // NullPointerException at intValue.
        switch (this.id) {
            case 0:
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                return ReposeStoryboardEdit.recomposeStoryboardEditTopBar(this.visible, this.primaryAction, this.secondaryAction, this.changed, composer, intValue);
            case 1:
                Composer composer1 = (Composer) obj;
                int intValue1 = ((Integer) obj2).intValue();
                return CustomStyleManageDialogs.deleteStyleConfirmDialogRecompose(this.visible, this.primaryAction, this.secondaryAction, this.changed, composer1, intValue1);
            default:
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                return PublishSettingsDialogKt.mainMenuContentUpdate(this.visible, this.primaryAction, this.secondaryAction, this.changed, composer2, intValue2);
        }
    }
}
