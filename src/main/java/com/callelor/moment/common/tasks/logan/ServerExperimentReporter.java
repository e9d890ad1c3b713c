/*
 * Sends one tech_server_experiment analytics event on the first ConfigManager change notification.
 * The event records the start source and the milliseconds elapsed since the stored start time.
 */
package com.callelor.moment.common.tasks.logan;

import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicBoolean;

import analytics.AppLogEventBuilder;
import app.config.ConfigManager;
import app.config.PageListener;

public final class ServerExperimentReporter implements PageListener {
  public final LoganLifecycleListener task;
  public final AtomicBoolean reported = new AtomicBoolean(false);

  public ServerExperimentReporter(final LoganLifecycleListener task) {
    this.task = task;
  }

  @Override
  public final void onChanged() {
    // Only the first caller that flips the flag sends the event; repeated or concurrent
    // notifications afterwards do nothing.
    if (this.reported.compareAndSet(false, true)) {
      // Removes only this reporter from ConfigManager, and does so inside the once-only branch so
      // the removal also happens a single time.
      ConfigManager.INSTANCE.removeListener(this);
      AppLogEventBuilder builder = AppLogEventBuilder.EventBuilderFactory.create("tech_server_experiment");
      LoganLifecycleListener task = this.task;
      builder.putString("source", task.appStartContext.getSource());
      // Same clock as the stored start time is required; e.g. start 2000 and now 2750 gives "750".
      builder.putString("duration", String.valueOf(SystemClock.elapsedRealtime() - task.appStartContext.getStartTime()));
      builder.send();
    }

  }
}
