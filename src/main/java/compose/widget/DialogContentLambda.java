/*
 * Stores the arguments of one of two composable calls in a two-argument function object, then
 * replays them when it is invoked with a Composer and an int. The constructor that is used sets
 * the tag. The second constructor sets tag 0, which calls CommonDialogKt.recomposeCommonDialog.
 * The first constructor sets tag 1, which calls
 * OverlayComposablesKt.standardVerticalOverlayContent. Fields typed Object hold different types
 * under each tag, and invoke casts them back. So each field must be filled by the constructor that
 * matches its tag.
 */
package compose.widget;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.AnnotatedString;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import navigation.overlay.OverlayComposablesKt;

public final class DialogContentLambda implements Function2 {
    /**
     * This is 0 or 1, fixed by the constructor that was called. invoke switches on it, and any
     * value other than 0 takes the overlay branch.
     */
    public final int tag;
    /**
     * Holds a Modifier under tag 1 and a Function0 under tag 0. The label, hint and content fields
     * also change type with the tag, so a mismatched cast in invoke throws ClassCastException.
     */
    public final Object first;
    public final long weightA;
    public final String text;
    public final long weightB;
    public final Object label;
    public final Object hint;
    public final Object content;
    public final Function0 onClick;
    public final boolean enabled;

    public DialogContentLambda(Modifier first, long weightA, String text, long weightB, Function2 label, StandardDialogButton hint, StandardDialogButton content, Function0 onClick, boolean enabled) {
        this.tag = 1;
        this.first = first;
        this.weightA = weightA;
        this.text = text;
        this.weightB = weightB;
        this.label = label;
        this.hint = hint;
        this.content = content;
        this.onClick = onClick;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // p1 must be a Composer and p2 a boxed Integer, or the casts throw. The order of the
        // passed-on arguments differs per branch and must match each target's parameter order.
        switch (this.tag) {
            case 0:
                AnnotatedString content = (AnnotatedString) this.content;
                String label = (String) this.label;
                String hint = (String) this.hint;
                Function0 first = (Function0) this.first;
                Composer composer = (Composer) p1;
                int intValue = ((Integer) p2).intValue();
                return CommonDialogKt.recomposeCommonDialog(this.enabled, this.onClick, this.text, content, label, hint, first, this.weightA, this.weightB, composer, intValue);
            default:
                Modifier first2 = (Modifier) this.first;
                Function2 label2 = (Function2) this.label;
                StandardDialogButton hint2 = (StandardDialogButton) this.hint;
                StandardDialogButton content2 = (StandardDialogButton) this.content;
                Composer composer2 = (Composer) p1;
                int intValue2 = ((Integer) p2).intValue();
                return OverlayComposablesKt.standardVerticalOverlayContent(first2, this.weightA, this.text, this.weightB, label2, hint2, content2, this.onClick, this.enabled, composer2, intValue2);
        }
    }

    /**
     * Fills the fields for the common-dialog case, where content, label and hint are an
     * AnnotatedString, a String and a String. Case 0 of invoke reads them back with those casts.
     */
    public DialogContentLambda(boolean enabled, Function0 onClick, String text, AnnotatedString content, String label, String hint, Function0 first, long weightA, long weightB) {
        this.tag = 0;
        this.enabled = enabled;
        this.onClick = onClick;
        this.text = text;
        this.content = content;
        this.label = label;
        this.hint = hint;
        this.first = first;
        this.weightA = weightA;
        this.weightB = weightB;
    }
}
