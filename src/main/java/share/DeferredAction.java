/*
 * A no-argument action that holds a FeedInteractionTarget, a string and a callback. On invoke it
 * passes all three, in that order, to a DeleteConfirmDialogKt handler chosen by kind.
 */
package share;

import app.model2.FeedInteractionTarget;

import kotlin.jvm.functions.Function0;

public final class DeferredAction implements Function0 {
    public final Function0 callback;
    public final String text;
    public final FeedInteractionTarget target;
    /**
     * 0 selects onOnlyFriendsClicked, 1 selects onDeleteClicked, and any other value selects
     * onDismissClicked.
     */
    public final int kind;

    public DeferredAction(FeedInteractionTarget target, String text, Function0 callback, int kind) {
        this.kind = kind;
        this.target = target;
        this.text = text;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        // The chosen handler's return value is returned as is, and the callback is handed over
        // without being called here.
        switch (this.kind) {
            case 0:
                String text = this.text;
                Function0 callback = this.callback;
                return DeleteConfirmDialogKt.onOnlyFriendsClicked(this.target, text, callback);
            case 1:
                String deleteText = this.text;
                Function0 deleteCallback = this.callback;
                return DeleteConfirmDialogKt.onDeleteClicked(this.target, deleteText, deleteCallback);
            default:
                String dismissText = this.text;
                Function0 dismissCallback = this.callback;
                return DeleteConfirmDialogKt.onDismissClicked(this.target, dismissText, dismissCallback);
        }
    }
}
