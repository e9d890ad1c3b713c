/*
 * A one-argument Kotlin function bound to a StoryPlaySessionTracker, whose fixed selector picks
 * one of two GroupLeaveControllerKt effect builders. Invoke casts its argument to the scope type
 * that builder takes.
 */
package app.obtato;

import androidx.compose.runtime.DisposableEffectScope;

import kotlin.jvm.functions.Function1;

import lifecycle.LifecycleEffectScope;

public final class SessionEffectCallback implements Function1 {
    public final int selector;
    public final StoryPlaySessionTracker owner;

    public SessionEffectCallback(StoryPlaySessionTracker storyPlaySessionTracker, int selector) {
        this.selector = selector;
        this.owner = storyPlaySessionTracker;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Only 0 builds the resume effect with a LifecycleEffectScope; any other selector casts to
        // DisposableEffectScope, and a mismatched argument throws ClassCastException.
        switch (this.selector) {
            case 0:
                return GroupLeaveControllerKt.createResumeEffect(this.owner, (LifecycleEffectScope) obj);
            default:
                return GroupLeaveControllerKt.createDisposeEffect(this.owner, (DisposableEffectScope) obj);
        }
    }
}
