/*
 * Captures a button label, text size, text color, click callback and two ints, so that one class
 * can serve as the content function for two delete-dialog buttons. On each call the first argument
 * is cast to Composer and the second is unboxed as the change flags. All the captured values then
 * go, in one fixed order, to the helper chosen by the selector.
 */
package app.draft.widget;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import share.DeleteConfirmDialogKt;

public final class SizedTextLambda implements Function2 {
    /**
     * Fixed at construction. Only 0 is told apart: it targets the draft dialog helper, and every
     * other value targets DeleteConfirmDialogKt.
     */
    public final int switching_field;
    public final int changed;
    public final String label;
    public final int maxLines;
    public final Function0 onClick;
    public final String textColor;
    public final long textSize;

    public SizedTextLambda(String label, long textSize, String textColor, Function0 callback, int i1, int i2, int i) {
        this.label = label;
        this.textSize = textSize;
        this.textColor = textColor;
        this.onClick = callback;
        this.changed = i1;
        this.maxLines = i2;
        this.switching_field = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.switching_field) {
            case 0:
                return DraftDeleteConfirmDialogKt.draft_delete_dialog_button$lambda$15$lambda$13(this.label, this.textSize, this.textColor, this.onClick, this.changed, this.maxLines, (Composer) obj, ((Number) obj2).intValue());
            default:
                return DeleteConfirmDialogKt.delete_dialog_button$lambda$27(this.label, this.textSize, this.textColor, this.onClick, this.changed, this.maxLines, (Composer) obj, ((Number) obj2).intValue());
        }
    }
}
