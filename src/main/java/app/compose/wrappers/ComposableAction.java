/*
 * Adapts two static recompose calls in CreatorRecoverDialogKt to the two-argument function
 * interface. Each instance captures a content entry, a header and a footer callback, a tag and a
 * kind selector. When invoked with a Composer and an integer, it forwards all of them to the call
 * chosen by kind. Because every field is final, an instance always targets the same call with the
 * same captured values.
 */
package app.compose.wrappers;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposableAction implements Function2 {
    public final int kind;
    public final CreatorRecoverEntry content;
    public final Function0 header;
    public final Function0 footer;
    public final int tag;

    public ComposableAction(CreatorRecoverEntry content, Function0 header, Function0 footer, int tag, int kind) {
        this.kind = kind;
        this.content = content;
        this.header = header;
        this.footer = footer;
        this.tag = tag;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // Kind 0 selects recomposeDialogWithFlags; every other value, negatives included, falls
        // through to recomposeCreatorRecoverDialog.
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) first;
                // The second argument must be a boxed Integer: another type throws
                // ClassCastException, and null throws NullPointerException on unboxing.
                int intValue = ((Integer) second).intValue();
                return CreatorRecoverDialogKt.recomposeDialogWithFlags(this.content, this.header, this.footer, this.tag, composer, intValue);
            default:
                Composer composer2 = (Composer) first;
                int intValue2 = ((Integer) second).intValue();
                return CreatorRecoverDialogKt.recomposeCreatorRecoverDialog(this.content, this.header, this.footer, this.tag, composer2, intValue2);
        }
    }
}
