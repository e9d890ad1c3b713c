package app.story;

import android.app.Activity;
import android.os.Bundle;

import androidx.compose.runtime.MutableState;

import callbacks.ActivityCallbackDefaults;
import ko.AppLifecycleListener;

/**
 * Maps app lifecycle callbacks onto one visible state. The per-activity callbacks go to
 * ActivityCallbackDefaults.
 */
public final class ActivityLifecycleListener implements AppLifecycleListener {
    public final MutableState visibleState;

    public ActivityLifecycleListener(MutableState visibleState) {
        this.visibleState = visibleState;
    }

    @Override
    public final void onVisibilityChanged(boolean changed, boolean visible) {
        // The changed flag is ignored here, so the state follows the visible argument directly.
        StoryFeedCardKt2.StoryFeedCard$lambda$13(visibleState, visible);
    }

    @Override
    public final void onBackgroundChanged(boolean changed) {
        // Any background change hides the card, whatever the changed flag says.
        StoryFeedCardKt2.StoryFeedCard$lambda$13(visibleState, false);
    }

    @Override
    public final void onAppStarted() {
    }

    @Override
    public final void onAppResumed() {
        // Resuming forces visible to true. onAppStarted and initialize leave the state untouched.
        StoryFeedCardKt2.StoryFeedCard$lambda$13(visibleState, true);
    }

    @Override
    public final void initialize() {
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only the activity is forwarded, and savedInstanceState is not passed on.
        ActivityCallbackDefaults.onActivityCreated(activity);
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        ActivityCallbackDefaults.onActivityDestroyed(activity);
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        ActivityCallbackDefaults.onActivityPaused(activity);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        ActivityCallbackDefaults.onActivityResumed(activity);
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        ActivityCallbackDefaults.onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        ActivityCallbackDefaults.onActivityStarted(activity);
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        ActivityCallbackDefaults.onActivityStopped(activity);
    }
}
