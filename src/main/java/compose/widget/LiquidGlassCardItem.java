/*
 * Holds the arguments of one of two composable calls and replays them when invoked with a Composer
 * and an int. The first constructor sets tag 0 and targets PermissionCardKt.permissionCardUpdate,
 * with a Modifier and a String label. The second sets tag 1 and targets
 * BackMenuDialogKt.recomposeBackMenuDialog, and there the modifier and label fields hold Function0
 * values instead. invoke casts the Object fields back according to the tag.
 */
package compose.widget;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.zendario.dialog.BackMenuDialogKt;

public final class LiquidGlassCardItem implements Function2 {
    public final int tag;
    /**
     * Holds a Modifier under tag 0 and a Function0 under tag 1. The label field follows the same
     * split, between String and Function0.
     */
    public final Object modifier;
    public final String title;
    public final String subtitle;
    public final Object label;
    public final int count;
    public final Function0 onClick;
    public final int badge;
    public final int style;

    public LiquidGlassCardItem(Modifier modifier, String title, String subtitle, String label, int count, Function0 onClick, int badge, int style) {
        this.tag = 0;
        this.modifier = modifier;
        this.title = title;
        this.subtitle = subtitle;
        this.label = label;
        this.count = count;
        this.onClick = onClick;
        this.badge = badge;
        this.style = style;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Any tag other than 0 takes the back-menu branch. That branch passes onClick first and
        // hands modifier and label over as callbacks, so its argument order differs from the card
        // branch.
        switch (this.tag) {
            case 0:
                Modifier modifier = (Modifier) this.modifier;
                String label = (String) this.label;
                Composer composer = (Composer) p1;
                int intValue = ((Integer) p2).intValue();
                return PermissionCardKt.permissionCardUpdate(modifier, this.title, this.subtitle, label, this.count, this.onClick, this.badge, this.style, composer, intValue);
            default:
                Function0 modifier2 = (Function0) this.modifier;
                Function0 label2 = (Function0) this.label;
                Composer composer2 = (Composer) p1;
                int intValue2 = ((Integer) p2).intValue();
                return BackMenuDialogKt.recomposeBackMenuDialog(this.onClick, modifier2, label2, this.title, this.subtitle, this.count, this.badge, this.style, composer2, intValue2);
        }
    }

    public LiquidGlassCardItem(Function0 onClick, Function0 modifier, Function0 label, String title, String subtitle, int count, int badge, int style) {
        this.tag = 1;
        this.onClick = onClick;
        this.modifier = modifier;
        this.label = label;
        this.title = title;
        this.subtitle = subtitle;
        this.count = count;
        this.badge = badge;
        this.style = style;
    }
}
