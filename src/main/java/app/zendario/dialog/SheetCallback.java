/*
 * Bundles a one-argument callback, a two-argument content function and a MutableState into a
 * no-argument action. invoke hands all three to a GenderSelectionBottomSheetKt function (selector
 * 0), to onReplyClick$lambda$9 (selector 1), or to onSendClick (any other value).
 */
package app.zendario.dialog;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.comment.popup.CommentInputBarKt;
import app.comment.ui.ReplyItemViewKt;

public final class SheetCallback implements Function0 {
    public final int selector;
    public final Function1 callback;
    public final Function2 content;
    public final MutableState state;

    /**
     * Always sets selector 2, which is the onSendClick path. It takes callback before content.
     */
    public SheetCallback(Function1 callback, Function2 content, MutableState state) {
        this.selector = 2;
        this.callback = callback;
        this.content = content;
        this.state = state;
    }

    /**
     * Takes content before callback, the reverse of the other constructor. Both still land in the
     * same fields.
     */
    public SheetCallback(Function2 content, Function1 callback, MutableState state, int selector) {
        this.selector = selector;
        this.content = content;
        this.callback = callback;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return GenderSelectionBottomSheetKt._init_$lambda$4(this.callback, this.content, this.state);
            case 1:
                return ReplyItemViewKt.onReplyClick$lambda$9(this.callback, this.content, this.state);
            default:
                return CommentInputBarKt.onSendClick(this.callback, this.content, this.state);
        }
    }
}
