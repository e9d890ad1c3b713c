/*
 * Binds one MutableState from the comment overlay into a no-argument action whose variant picks
 * the change. Variant 0 passes true to one overlay setter, while 1 and 2 pass false to two other
 * setters. Any other variant increments a counter held in the state and logs the new value. Every
 * branch returns Unit.
 */
package app.comment.ui;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import lacp.LogUtils;

public final class OverlayStateThunk implements Function0 {
    public final int variant;
    public final MutableState state;

    public OverlayStateThunk(MutableState mutableState, int i) {
        this.variant = i;
        this.state = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                CommentOverlayKt.CommentOverlay$lambda$46(this.state, true);
                return Unit.INSTANCE;
            case 1:
                CommentOverlayKt.CommentOverlay$lambda$8(this.state, false);
                return Unit.INSTANCE;
            case 2:
                CommentOverlayKt.CommentOverlay$lambda$11(this.state, false);
                return Unit.INSTANCE;
            default:
                MutableState mutableState = this.state;
                // Bump the hide-keyboard request id so observers see a new request
                CommentOverlayKt.CommentOverlay$lambda$40(mutableState, CommentOverlayKt.CommentOverlay$lambda$39(mutableState) + 1);
                LogUtils logUtils = LogUtils.INSTANCE;
                // The counter is read again after the write, so the log shows the incremented id:
                // a stored 4 becomes 5 and "id=5" is logged.
                String message = "Hide keyboard request enqueued id=" + CommentOverlayKt.CommentOverlay$lambda$39(mutableState);
                logUtils.getClass();
                LogUtils.info("CommentOverlay", message);
                return Unit.INSTANCE;
        }
    }
}
