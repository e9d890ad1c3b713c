/*
 * A one-argument callback that forwards its argument, with a stored int and callback, to one of
 * two helpers. The constructor decides which: (value, callback) sets classId 1, the
 * verification-input digit filter that expects a String. (callback, value) sets 0, the tab
 * width-offset helper that expects an IntSize.
 */
package selroto.album.widget;

import androidx.compose.ui.unit.IntSize;

import kotlin.jvm.functions.Function1;

import ui.verificationcode.VerificationCodeInputKt;

public final class SizedAction implements Function1 {
    // Selects which target the lambda forwards to.
    public final int classId;

    public final int value;

    public final Function1 callback;

    public SizedAction(int value, Function1 callback) {
        this.classId = 1;
        this.value = value;
        this.callback = callback;
    }

    /**
     * The argument type must match the constructor used; passing a String to an instance built
     * with (callback, value) throws ClassCastException.
     */
    @Override
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0:
                return FenviBexTabsKt.invokeWidthOffset(this.callback, this.value, (IntSize) obj);
            default:
                return VerificationCodeInputKt.filterDigitInput(this.value, (String) obj, this.callback);
        }
    }

    public SizedAction(Function1 callback, int value) {
        this.classId = 0;
        this.callback = callback;
        this.value = value;
    }
}
