/*
 * Wraps a composable dialog body as a two-argument Compose lambda that takes the Composer and the
 * changed-flags integer. The constructor used fixes the mode. The one taking the title second
 * selects the standard dialog, and the one taking the buttons second selects the vertical dialog
 * card. Both targets then receive the same five fields in the same order.
 */
package compose.widget;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;

public final class ColumnLambda implements Function2 {
    // 0 forwards to the standard dialog, any other value to the vertical dialog
    public final int mode;
    public final Modifier modifier;
    public final String title;
    public final Function2 content;
    public final StandardDialogButton firstSlot;
    public final StandardDialogButton secondSlot;
    public ColumnLambda(Modifier modifier, String title, Function2 content, StandardDialogButton firstSlot, StandardDialogButton secondSlot) {
        this.mode = 0;
        this.modifier = modifier;
        this.title = title;
        this.content = content;
        this.firstSlot = firstSlot;
        this.secondSlot = secondSlot;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The constructors only ever set 0 or 1. Mode 1 breaks out here to the vertical dialog
        // card.
        switch (this.mode) {
            default:
                break;
            case 0:
                // The changed argument is unboxed from Integer, so a null value throws
                // NullPointerException.
                return StandardDialogKt.standardDialog(this.modifier, this.title, this.content, this.firstSlot, this.secondSlot, (Composer)composer, ((Integer)changed).intValue());
            case 1:
                break;
        }
        return StandardVerticalDialogKt.dialogCard(this.modifier, this.title, this.content, this.firstSlot, this.secondSlot, (Composer)composer, ((Integer)changed).intValue());
    }

    /**
     * Sets mode 1. Taking the two buttons before the title is what separates this overload from
     * the mode 0 one above.
     */
    public ColumnLambda(Modifier modifier, StandardDialogButton firstSlot, StandardDialogButton secondSlot, String title, Function2 content) {
        this.mode = 1;
        this.modifier = modifier;
        this.firstSlot = firstSlot;
        this.secondSlot = secondSlot;
        this.title = title;
        this.content = content;
    }
}
