/*
 * Wraps a FocusManager in a no-argument callback. invoke hands it to one of three functions:
 * selector 0 for image content, 1 for text content, and any other value to clearFeedbackFocus.
 */
package app.globalchat;

import androidx.compose.ui.focus.FocusManager;

import kotlin.jvm.functions.Function0;

import oilo.FeedbackScreenKt;

public final class FocusAction implements Function0 {
    public final int selector;
    public final FocusManager focusManager;

    public FocusAction(FocusManager focusManager, int selector) {
        this.selector = selector;
        this.focusManager = focusManager;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return GlobalChatAddStorySurfaceKt.imageContent$lambda$18$lambda$17(this.focusManager);
            case 1:
                return GlobalChatAddStorySurfaceKt.textContent$lambda$14$lambda$13(this.focusManager);
            default:
                return FeedbackScreenKt.clearFeedbackFocus(this.focusManager);
        }
    }
}
