/*
 * Binds an id and a CommentViewModel into a no-argument function. Variant 0 handles the comment
 * overlay's back press, and any other variant handles the story feed card's comment-overlay
 * dismissal; both receive the same id and view model.
 */
package app.comment.ui;

import kotlin.jvm.functions.Function0;

import moment.comment.CommentViewModel;

import app.story.StoryFeedCardOverlaysKt;

public final class IdAwareThunk implements Function0 {
    public final int variant;
    public final String id;
    public final CommentViewModel viewModel;

    public IdAwareThunk(String str, CommentViewModel commentViewModel, int i) {
        this.variant = i;
        this.id = str;
        this.viewModel = commentViewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return CommentOverlayKt.onBackPressed(this.id, this.viewModel);
            default:
                return StoryFeedCardOverlaysKt.onCommentOverlayDismiss(this.id, this.viewModel);
        }
    }
}
