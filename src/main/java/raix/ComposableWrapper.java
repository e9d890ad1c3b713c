/*
 * Compose function that holds a block, a content lambda and flags. On invoke it passes them, with
 * the call's Composer and int, to an AccountHelper wrapping method chosen by kind.
 */
package raix;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposableWrapper implements Function2 {
    public final int kind;
    public final Function1 block;
    public final Function2 content;
    public final int flags;

    public ComposableWrapper(Function1 block, Function2 content, int flags, int kind) {
        this.kind = kind;
        this.block = block;
        this.content = content;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        int i = this.kind;
        // The casts run before the switch, so a wrong argument type fails the same way for every
        // kind.
        Composer value = (Composer) p1;
        int changed = (Integer) p2;
        switch (i) {
            case 0:
                return AccountHelper.wrapWithBlock(block, content, flags, value, changed);
            // Any kind other than 0, such as 1 or -1, goes to wrapWithContent.
            default:
                return AccountHelper.wrapWithContent(block, content, flags, value, changed);
        }
    }
}
