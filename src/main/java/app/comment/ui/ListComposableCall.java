/*
 * Captures the full argument list of a comment item composable and replays it when invoked with a
 * Composer and an int. The captured list holds the item, its index, ten callbacks and slot
 * lambdas, four id strings, a time value and a highlight flag. Variant 0 calls
 * CommentItemViewKt.recomposeItemView, and any other variant calls recomposeItemViewAlt, with
 * identical arguments in identical order.
 */
package app.comment.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import moment.comment.CommentItem;

public final class ListComposableCall implements Function2 {
    public final int variant;
    public final CommentItem comment;
    public final int index;
    public final Function1 onClick;
    public final Function1 onLongClick;
    public final Function1 onReplyClick;
    public final Function1 onLikeClick;
    public final Function2 onMenuAction;
    public final Function1 onExpandClick;
    public final String commentId;
    public final String storyId;
    public final String authorId;
    public final String userId;
    public final Function1 onReplyExpand;
    public final Function3 replyContent;
    /**
     * Passed unchanged between replyContent and onReplyLike.
     */
    public final long time;
    public final Function1 onReplyLike;
    public final Function3 replyFooter;
    public final boolean highlighted;
    public final int changed;
    public final int changed1;
    public final int defaults;

    /**
     * The last int, i5, sets the variant and is not forwarded. i2, i3 and i4 become changed,
     * changed1 and defaults, which go to the target as trailing ints ahead of the Composer.
     */
    public ListComposableCall(CommentItem commentItem, int i, Function1 function1, Function1 function12, Function1 function13, Function1 function14, Function2 function2, Function1 function15, String str, String str2, String str3, String str4, Function1 function16, Function3 function3, long j, Function1 function17, Function3 function32, boolean z, int i2, int i3, int i4, int i5) {
        this.variant = i5;
        this.comment = commentItem;
        this.index = i;
        this.onClick = function1;
        this.onLongClick = function12;
        this.onReplyClick = function13;
        this.onLikeClick = function14;
        this.onMenuAction = function2;
        this.onExpandClick = function15;
        this.commentId = str;
        this.storyId = str2;
        this.authorId = str3;
        this.userId = str4;
        this.onReplyExpand = function16;
        this.replyContent = function3;
        this.time = j;
        this.onReplyLike = function17;
        this.replyFooter = function32;
        this.highlighted = z;
        this.changed = i2;
        this.changed1 = i3;
        this.defaults = i4;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        // The Composer cast happens before the switch, so obj must be a Composer in either
        // variant; obj2 is unboxed through Number, so any numeric wrapper works.
        Composer composer = (Composer) obj;
        switch (i) {
            case 0:
                int intValue = ((Number) obj2).intValue();
                return CommentItemViewKt.recomposeItemView(this.comment, this.index, this.onClick, this.onLongClick, this.onReplyClick, this.onLikeClick, this.onMenuAction, this.onExpandClick, this.commentId, this.storyId, this.authorId, this.userId, this.onReplyExpand, this.replyContent, this.time, this.onReplyLike, this.replyFooter, this.highlighted, this.changed, this.changed1, this.defaults, composer, intValue);
            // Takes the same argument list as variant 0; only the target method differs.
            default:
                int intValue2 = ((Number) obj2).intValue();
                return CommentItemViewKt.recomposeItemViewAlt(this.comment, this.index, this.onClick, this.onLongClick, this.onReplyClick, this.onLikeClick, this.onMenuAction, this.onExpandClick, this.commentId, this.storyId, this.authorId, this.userId, this.onReplyExpand, this.replyContent, this.time, this.onReplyLike, this.replyFooter, this.highlighted, this.changed, this.changed1, this.defaults, composer, intValue2);
        }
    }
}
