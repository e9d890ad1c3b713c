/*
 * A no-argument Kotlin function holding one boolean and a selector. Each invoke passes the boolean
 * to one of three static builders chosen by the selector and returns that builder's result.
 */
package app.obtato;

import kotlin.jvm.functions.Function0;

import app.webview.WebViewScreenKt;

public final class FlagSupplier implements Function0 {
    public final int selector;
    public final boolean flag;

    public FlagSupplier(boolean flag, int selector) {
        this.selector = selector;
        this.flag = flag;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Only selectors 0 and 1 reach the StoryPlaybackTracker calls; any other value, negative
        // ones included, reaches the WebViewScreenKt call.
        switch (this.selector) {
            case 0:
                return StoryPlaybackTracker.foregroundAutoplayParams(this.flag);
            case 1:
                return StoryPlaybackTracker.backgroundAutoplayParams(this.flag);
            default:
                return WebViewScreenKt.createBooleanState(this.flag);
        }
    }
}
