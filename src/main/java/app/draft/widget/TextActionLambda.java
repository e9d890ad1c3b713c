/*
 * Bundles a label and two callbacks as a Compose content function shared by two text-action call
 * sites. When called, it forwards the label, both callbacks, the composer and the unboxed change
 * flags. They go to the draft delete dialog's text action for selector 0, or to BlockDialogKt's
 * text action for any other selector.
 */
package app.draft.widget;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import userprofile.dialog.BlockDialogKt;

public final class TextActionLambda implements Function2 {
    public final int switching_field;
    public final String label;
    public final Function0 onClick;
    public final Function0 onLongClick;

    public TextActionLambda(String label, Function0 function0, Function0 function02, int i) {
        this.label = label;
        this.onClick = function0;
        this.onLongClick = function02;
        this.switching_field = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int $i$f$invoke = this.switching_field;
        Composer $composer = (Composer) obj;
        // Both casts run before the switch, so wrong argument types throw whichever branch is
        // chosen.
        int $changed = ((Number) obj2).intValue();
        switch ($i$f$invoke) {
            case 0:
                return DraftDeleteConfirmDialogKt.text_action$lambda$15(this.label, this.onClick, this.onLongClick, $composer, $changed);
            default:
                return BlockDialogKt.text_action$lambda$105$lambda$104(this.label, this.onClick, this.onLongClick, $composer, $changed);
        }
    }
}
