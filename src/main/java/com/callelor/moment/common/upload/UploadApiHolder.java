/*
 * Lazily builds one UploadApi through ServiceCreator.createService, and getInstance returns that
 * same cached instance on each call.
 */
package com.callelor.moment.common.upload;

import kotlin.Lazy;
import kotlin.LazyKt;

import com.callelor.moment.common.network.ServiceCreator;

public final class UploadApiHolder {
  static final UploadApiHolder $$INSTANCE = new UploadApiHolder();
  /**
   * kotlin lazy defaults to synchronized initialization, so the first concurrent getInstance calls
   * share one service.
   */
  private static final Lazy instanceDelegate = LazyKt.lazy(() -> createUploadFileApi());

  /**
   * Creates a fresh service on each call, bypassing the cache.
   */
  public static UploadApi createUploadFileApi() {
    return createUploadFileApiInstance();
  }

  public static UploadApi getInstance() {
    return (UploadApi)instanceDelegate.getValue();
  }

  private static final UploadApi createUploadFileApiInstance() {
    return ServiceCreator.createService(UploadApi.class);
  }
}
