/*
 * Adapts comment-item actions to a two-argument function. The variant chosen at construction
 * decides whether invoke forwards a comment and a value holder to the comment-value handler or a
 * comment and a boolean to the like-toggle handler. In both cases the captured callback and id are
 * passed along.
 */
package app.comment.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import msg.CommentDto;
import moment.comment.CommentValueHolder;

public final class ActionDispatcher implements Function2 {
    public final int variant;
    public final Function1 callback;
    public final String id;

    public ActionDispatcher(int i, String str, Function1 function1) {
        this.variant = i;
        this.callback = function1;
        this.id = str;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        // The cast happens before the switch, so both variants need a CommentDto as the first
        // argument; any other type throws ClassCastException before a handler runs.
        CommentDto commentDto = (CommentDto) obj;
        switch (i) {
            case 0:
                return CommentItemViewKt.handleCommentValueAction(this.callback, this.id, commentDto, (CommentValueHolder) obj2);
            default:
                // Every variant other than 0 lands here, so obj2 must be a Boolean or the unboxing
                // cast fails.
                return CommentItemViewKt.onLikeToggle(this.callback, this.id, commentDto, ((Boolean) obj2).booleanValue());
        }
    }
}
