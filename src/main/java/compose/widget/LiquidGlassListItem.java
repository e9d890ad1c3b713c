/*
 * Stores the arguments of one of two composable calls and forwards them when invoked with a
 * Composer and an int. The first constructor sets tag 0 for
 * HorizontalDialogKt.recomposeHorizontalDialogItem; there text is an AnnotatedString, and state
 * and secondaryState are StandardDialogButton values. The second constructor sets tag 1 for
 * CommentListKt.AuthorActionMenuBlock; there text is a String, state a Function0 and
 * secondaryState a MutableState. invoke casts the loosely typed fields back according to the tag.
 */
package compose.widget;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.text.AnnotatedString;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.comment.ui.CommentListKt;

public final class LiquidGlassListItem implements Function2 {
    public final int tag;
    public final boolean enabled;
    public final Function0 onClick;
    public final String title;
    /**
     * Typed as CharSequence so it can hold either an AnnotatedString or a String. The cast in each
     * branch of invoke decides which it is read as.
     */
    public final CharSequence text;
    public final Object state;
    public final String subtitle;
    public final Object secondaryState;
    public final String hint;
    public final Function0 onLongClick;

    public LiquidGlassListItem(boolean enabled, Function0 onClick, String title, AnnotatedString text, StandardDialogButton state, String subtitle, StandardDialogButton secondaryState, String hint, Function0 onLongClick) {
        this.tag = 0;
        this.enabled = enabled;
        this.onClick = onClick;
        this.title = title;
        this.text = text;
        this.state = state;
        this.subtitle = subtitle;
        this.secondaryState = secondaryState;
        this.hint = hint;
        this.onLongClick = onLongClick;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.tag) {
            case 0:
                CharSequence text = this.text;
                StandardDialogButton state = (StandardDialogButton) this.state;
                StandardDialogButton secondaryState = (StandardDialogButton) this.secondaryState;
                Composer composer = (Composer) p1;
                int intValue = ((Integer) p2).intValue();
                return HorizontalDialogKt.recomposeHorizontalDialogItem(this.enabled, this.onClick, this.title, (AnnotatedString) text, state, this.subtitle, secondaryState, this.hint, this.onLongClick, composer, intValue);
            default:
                // Any tag other than 0 lands here. This call passes title, subtitle, hint, text,
                // onLongClick, state and secondaryState in an order that differs from the dialog
                // branch, and that order must match the target's parameters.
                String text2 = (String) this.text;
                Function0 state2 = (Function0) this.state;
                MutableState mutableState = (MutableState) this.secondaryState;
                Composer composer2 = (Composer) p1;
                int intValue2 = ((Integer) p2).intValue();
                return CommentListKt.AuthorActionMenuBlock(this.enabled, this.onClick, this.title, this.subtitle, this.hint, text2, this.onLongClick, state2, mutableState, composer2, intValue2);
        }
    }

    /**
     * Fills the same fields for the comment-menu case. Here state and secondaryState take a
     * Function0 and a MutableState, which the default branch of invoke casts back.
     */
    public LiquidGlassListItem(boolean enabled, Function0 onClick, String title, String subtitle, String hint, String text, Function0 onLongClick, Function0 state, MutableState secondaryState) {
        this.tag = 1;
        this.enabled = enabled;
        this.onClick = onClick;
        this.title = title;
        this.subtitle = subtitle;
        this.hint = hint;
        this.text = text;
        this.onLongClick = onLongClick;
        this.state = state;
        this.secondaryState = secondaryState;
    }
}
