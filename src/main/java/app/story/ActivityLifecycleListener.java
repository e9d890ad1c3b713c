package app.story;

import android.app.Activity;
import android.os.Bundle;

import androidx.compose.runtime.MutableState;

import ko.AppLifecycleListener;

/**
 * Maps app lifecycle callbacks onto one background state. The per-activity callbacks go to the
 * interface defaults.
 */
public final class ActivityLifecycleListener implements AppLifecycleListener {
    public final MutableState inBackgroundState;

    public ActivityLifecycleListener(MutableState inBackgroundState) {
        this.inBackgroundState = inBackgroundState;
    }

    @Override
    public final void onAppStateChanged(boolean isFirstStart, boolean isInBackground) {
        // The first-start flag is ignored here, so the state follows isInBackground directly.
        StoryFeedCardKt2Kt.setFlagF(inBackgroundState, isInBackground);
    }

    @Override
    public final void onAppForeground(boolean isFirstStart) {
        // Coming to the foreground clears the state, whatever the first-start flag says.
        StoryFeedCardKt2Kt.setFlagF(inBackgroundState, false);
    }

    @Override
    public final void onPrivacyAgreed() {
    }

    @Override
    public final void onAppBackground() {
        // Going to the background sets the state to true. onPrivacyAgreed and initialize leave it
        // untouched.
        StoryFeedCardKt2Kt.setFlagF(inBackgroundState, true);
    }

    @Override
    public final void initialize() {
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        AppLifecycleListener.super.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        AppLifecycleListener.super.onActivityDestroyed(activity);
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        AppLifecycleListener.super.onActivityPaused(activity);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        AppLifecycleListener.super.onActivityResumed(activity);
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        AppLifecycleListener.super.onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        AppLifecycleListener.super.onActivityStarted(activity);
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        AppLifecycleListener.super.onActivityStopped(activity);
    }
}
