/*
 * Records launch timing in LaunchMonitor for the named activity. Then, at most once per pending
 * flag, it decides from ForegroundState whether to report a launch kind.
 */
package app.foreground;

public class ForegroundTask implements Runnable {
    public final String activityName;

    public ForegroundTask(String activityName) {
        this.activityName = activityName;
    }

    @Override
    public final void run() {
        // A startTime of zero means no run has happened yet, so only the first run sets
        // firstActivity and startTime.
        if (LaunchMonitor.startTime == 0L) {
            LaunchMonitor.firstActivity = activityName;
            LaunchMonitor.startTime = System.currentTimeMillis();
        }
        LaunchMonitor.lastTime = System.currentTimeMillis();
        LaunchMonitor.lastActivity = activityName;
        // Clearing pending here means only one run after each pause reaches the report checks.
        if (!ForegroundState.pending) return;
        ForegroundState.pending = false;
        // A null startedActivity fails this equals check and stops here. Otherwise: created
        // without saved state reports 4, not created reports 3, and created with saved state
        // reports nothing.
        if (!ForegroundState.resumedActivity.equals(ForegroundState.startedActivity)) return;
        if (ForegroundState.created && !ForegroundState.hasSavedState)
            LaunchMonitor.report(4, false);
        else if (!ForegroundState.created) LaunchMonitor.report(3, false);
    }
}
