/*
 * Stores every argument of a text dialog overlay and replays them when Compose calls it with a
 * Composer and an Integer flag value. kind 0 calls updateOverlay in OverlayDialogKt, and any other
 * value calls textOverlayContent. Both calls receive the same fifteen stored values in the same
 * order, then the composer and the unboxed flag value.
 */
package app.swipe.anim;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.text.AnnotatedString;

import compose.widget.StandardDialogButton;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import navigation.overlay.OverlayComposablesKt;

public final class TextComposable implements Function2 {
    public final int kind;

    public final String title;

    public final AnnotatedString message;

    public final String confirmLabel;

    public final StandardDialogButton confirmButton;

    public final String cancelLabel;

    public final StandardDialogButton cancelButton;

    public final boolean showCancel;

    public final boolean dismissOnTouch;

    public final TransitionType transition;

    /**
     * Filled from the constructor parameter named callback.
     */
    public final Function0 onCancel;

    public final Function0 onConfirm;

    /**
     * Filled from the constructor parameter named cancel, while onCancel comes from callback. Keep
     * this in mind when reading call sites.
     */
    public final Function0 onDismiss;

    /**
     * extraA to extraC come from A, B and C and are only forwarded, never read here.
     */
    public final int extraA;

    public final int extraB;

    public final int extraC;

    /**
     * kind comes last, after the three ints. Several neighbouring parameters share a type (three
     * Function0, two StandardDialogButton, two String labels, two booleans), so swapped arguments
     * still compile.
     */
    public TextComposable(String title,
                          AnnotatedString annotatedString,
                          String confirmLabel,
                          StandardDialogButton dialogButton,
                          String cancelLabel,
                          StandardDialogButton dialogButton2,
                          boolean showCancel,
                          boolean dismissOnTouch,
                          TransitionType transition,
                          Function0 callback,
                          Function0 onConfirm,
                          Function0 cancel,
                          int A,
                          int B,
                          int C,
                          int kind
    ){
        this.title = title;
        this.message = annotatedString;
        this.confirmLabel = confirmLabel;
        this.confirmButton = dialogButton;
        this.cancelLabel = cancelLabel;
        this.cancelButton = dialogButton2;
        this.showCancel = showCancel;
        this.dismissOnTouch = dismissOnTouch;
        this.transition = transition;
        this.onCancel = callback;
        this.onConfirm = onConfirm;
        this.onDismiss = cancel;
        this.extraA = A;
        this.extraB = B;
        this.extraC = C;
        this.kind = kind;


    }

    @Override
    public final Object invoke(Object objectChanged, Object $force) {
        int kind = this.kind;
        // The casts throw ClassCastException if the first argument is not a Composer or the second
        // is not an Integer.
        Composer composer = (Composer) objectChanged;
        Object result;
        switch (kind) {
            case 0:
                result = OverlayDialogKt.updateOverlay
                        (title, message, confirmLabel, confirmButton, cancelLabel, cancelButton,
                                showCancel, dismissOnTouch, transition, onCancel, onConfirm, onDismiss,
                                extraA, extraB, extraC,
                                composer,
                                ((Integer) $force).intValue());
                break;
            default:
                // Uses the same argument order as case 0, so a change to either target's parameter
                // list needs the same edit in both calls.
                result = OverlayComposablesKt.textOverlayContent(
                        title, message,
                        confirmLabel,
                        confirmButton,
                        cancelLabel,
                        cancelButton,
                        showCancel,
                        dismissOnTouch,
                        transition,
                        onCancel,
                        onConfirm,
                        onDismiss,
                        extraA,
                        extraB,
                        extraC,
                        composer,
                        ((Integer) $force).intValue()

                );
        }

        return result;
        }

}
