/*
 * Wraps a two-argument callback and an id as a one-argument function. Variant 0 treats the
 * argument as a CommentDto and emits reply content; any other variant treats it as
 * LayoutCoordinates and stores the replies' coordinates. Callers must pass the type that matches
 * the variant, or the cast fails.
 */
package app.comment.ui;

import androidx.compose.ui.layout.LayoutCoordinates;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import msg.CommentDto;

public final class CommentActionBinder implements Function1 {
    public final int variant;
    public final Function2 callback;
    public final String id;

    /**
     * The parameter order here is id, variant, callback, unlike ActionDispatcher's variant, id,
     * callback.
     */
    public CommentActionBinder(String str, int i, Function2 function2) {
        this.variant = i;
        this.callback = function2;
        this.id = str;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0:
                return CommentItemViewKt.emitReplyContent(this.callback, this.id, (CommentDto) obj);
            default:
                return RepliesBlockKt.storeRepliesCoordinates(this.callback, this.id, (LayoutCoordinates) obj);
        }
    }
}
