/*
 * Holds one PermissionType2 option and, when the runtime invokes it with a Composer and a flag
 * int, reruns a PublishPanelKt restart helper.
 */
package mers;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class VisibilityIconLambda implements Function2 {

    public final PermissionType2 option;

    public final int variant;

    public VisibilityIconLambda(PermissionType2 permissionType, int i) {
        this.variant = i;
        this.option = permissionType;
    }

    @Override
    public final Object invoke(Object obj, Object changed) {
        int i = this.variant;
        Composer $composer = (Composer) obj;
        int i2 = (Integer) changed;
        // Variant 0 reruns the whole option item, and any other variant reruns only its icon, both
        // with the stored option.
        switch (i) {
            case 0:
                return PublishPanelKt.visibilityOptionItemRestart(this.option, $composer, i2);
            default:
                return PublishPanelKt.visibilityOptionIconRestart(this.option, $composer, i2);
        }
    }
}
