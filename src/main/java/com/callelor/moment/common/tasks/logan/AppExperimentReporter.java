/*
 * Sends one tech_app_experiment analytics event the first time a change notification arrives. The
 * event records the start source and the milliseconds elapsed since the stored start time.
 */
package com.callelor.moment.common.tasks.logan;

import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicBoolean;

import analytics.AppLogEventBuilder;
import analytics.AppLogHelper;
import app.config.PageListener;

public final class AppExperimentReporter implements PageListener {
  public final LoganLifecycleListener task;
  public final AtomicBoolean reported = new AtomicBoolean(false);

  public AppExperimentReporter(final LoganLifecycleListener task) {
    this.task = task;
  }

  @Override
  public final void onChanged() {
    // compareAndSet lets only the first call, even among concurrent ones, send the event; every
    // later call does nothing.
    if (this.reported.compareAndSet(false, true)) {
      // Passes null to AppLogHelper's AB-config listener setter before the event is built.
      AppLogHelper.INSTANCE.setOnAbConfigUpdateListener(null);
      AppLogEventBuilder builder = AppLogEventBuilder.EventBuilderFactory.create("tech_app_experiment");
      LoganLifecycleListener task = this.task;
      builder.putString("source", task.appStartContext.getSource());
      // elapsedRealtime is a monotonic clock, so the stored start time must come from the same
      // clock; e.g. start 1000 and now 3500 gives "2500".
      builder.putString("duration", String.valueOf(SystemClock.elapsedRealtime() - task.appStartContext.getStartTime()));
      builder.send();
    }

  }
}
