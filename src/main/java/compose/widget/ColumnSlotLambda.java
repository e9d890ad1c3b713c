/*
 * Wraps the body placed inside a dialog's column as a three-argument Compose lambda. Invoke
 * receives the ColumnScope, the Composer and the changed flags, and forwards them together with
 * the stored title, content and two button slots. Mode 0 targets the standard dialog's column
 * content and mode 1 targets the vertical dialog's.
 */
package compose.widget;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ColumnSlotLambda implements Function3 {
    // 0 forwards to the standard dialog, any other value to the vertical dialog
    public final int mode;
    public final String title;
    public final Function2 content;
    public final StandardDialogButton firstSlot;
    public final StandardDialogButton secondSlot;
    /**
     * Sets mode 0, the standard dialog's column content.
     */
    public ColumnSlotLambda(String title, Function2 content, StandardDialogButton firstSlot, StandardDialogButton secondSlot) {
        this.mode = 0;
        this.title = title;
        this.content = content;
        this.firstSlot = firstSlot;
        this.secondSlot = secondSlot;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        // Mode 1 breaks out to the vertical dialog's content. In both paths the scope is cast to
        // ColumnScope and changed is unboxed from Integer, so a null changed value throws
        // NullPointerException.
        switch (this.mode) {
            default:
                break;
            case 0:
                return StandardDialogKt.standardDialogContent(this.title, this.content, this.firstSlot, this.secondSlot, (ColumnScope)scope, (Composer)composer, ((Integer)changed).intValue());
            case 1:
                break;
        }
        return StandardVerticalDialogKt.dialogColumnContent(this.title, this.content, this.firstSlot, this.secondSlot, (ColumnScope)scope, (Composer)composer, ((Integer)changed).intValue());
    }

    /**
     * Sets mode 1. Putting the buttons before the title is the only difference from the mode 0
     * overload.
     */
    public ColumnSlotLambda(StandardDialogButton firstSlot, StandardDialogButton secondSlot, String title, Function2 content) {
        this.mode = 1;
        this.firstSlot = firstSlot;
        this.secondSlot = secondSlot;
        this.title = title;
        this.content = content;
    }
}
