/*
 * Acts as a three-argument row content lambda. It casts its arguments to a RowScope, a Composer
 * and an integer, then forwards them with the captured kind and MutableState to
 * SavePreviewDialogKt.savePreviewRowContent.
 */
package app.share.preview;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function3;

public final class RowContentLambda implements Function3 {
    public final int kind;
    public final MutableState state;

    public RowContentLambda(MutableState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
        RowScope scope = (RowScope) scopeArg;
        Composer composer = (Composer) composerArg;
        // Unboxing the Integer throws NullPointerException if changedArg is null; the value is
        // passed on unchanged, and kind is not interpreted here.
        int intValue = (Integer) changedArg;
        return SavePreviewDialogKt.savePreviewRowContent(this.kind, this.state, scope, composer, intValue);
    }
}
