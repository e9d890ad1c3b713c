/*
 * Copies activity lifecycle moments into the static ForegroundState fields for ForegroundTask to
 * read. The background and resume callbacks do nothing.
 */
package app.foreground;

import android.app.Activity;
import android.os.Bundle;

import app.core3.ActivityCallbacks;

public class ActivityTracker implements ActivityCallbacks {
    public ActivityTracker() {
    }

    @Override
    public final void onAppBackground() {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        // A pause marks a check as pending and clears created, so the next ForegroundTask run
        // evaluates it. The paused activity's short component name is stored as resumedActivity.
        ForegroundState.setPending(true);
        ForegroundState.setCreated(false);
        ForegroundState.resumedActivity = activity.getComponentName().toShortString();
    }

    @Override
    public final void onActivityCreated(Bundle savedState) {
        // Whether creation came with saved state decides, in ForegroundTask, between reporting 4
        // and reporting nothing.
        ForegroundState.setHasSavedState(savedState != null);
        ForegroundState.setCreated(true);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        ForegroundState.startedActivity = activity.getComponentName().toShortString();
    }
}
