/*
 * Captures a target, text and callback so that one of two VisibilityActions handlers can run later
 * as a zero-argument function.
 */
package app.share.visibility;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.model2.FeedInteractionTarget;

public final class DeferredCall implements Function0 {
    public final int variant;
    public final FeedInteractionTarget target;
    public final String text;
    public final Function1 callback;

    public DeferredCall(FeedInteractionTarget target, String text, Function1 callback, int variant) {
        this.variant = variant;
        this.target = target;
        this.text = text;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        // Only variant 0 selects handleFirstOption. Every other value runs handleSecondOption with
        // the same three captured arguments.
        switch (variant) {
            case 0:
                return VisibilityActions.handleFirstOption(target, text, callback);
            default:
                return VisibilityActions.handleSecondOption(target, text, callback);
        }
    }
}
