/*
 * Lazily builds one LogUploadApi through ServiceCreator.createService, and getInstance returns
 * that same cached instance on each call.
 */
package com.callelor.moment.common.tasks.logan;

import kotlin.Lazy;
import kotlin.LazyKt;

import com.callelor.moment.common.network.ServiceCreator;

public final class LoganReporterHolder {
  static final LoganReporterHolder $$INSTANCE = new LoganReporterHolder();
  /**
   * kotlin lazy with no mode argument initializes synchronized, so concurrent first calls still
   * create one service.
   */
  private static final Lazy instanceDelegate = LazyKt.lazy(() -> createInstance());

  /**
   * Builds a new service on each call; getInstance shares the cached one.
   */
  public static LogUploadApi createInstance() {
    return createLogUploadApi();
  }

  public static LogUploadApi getInstance() {
    return (LogUploadApi)instanceDelegate.getValue();
  }

  private static final LogUploadApi createLogUploadApi() {
    return ServiceCreator.createService(LogUploadApi.class);
  }
}
