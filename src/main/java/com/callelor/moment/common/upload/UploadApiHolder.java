package com.callelor.moment.common.upload;

import kotlin.Lazy;
import kotlin.LazyKt;

import api.ApiClient;

public final class UploadApiHolder {
  static final UploadApiHolder $$INSTANCE = new UploadApiHolder();
  /**
   * Built on the first getInstance and then reused; createUploadFileApi builds a fresh one on
   * every call.
   */
  private static final Lazy instance$delegate = LazyKt.lazy(() -> createUploadFileApi());

  public static UploadFileApi createUploadFileApi() {
    return createUploadFileApiInstance();
  }

  public static UploadFileApi getInstance() {
    return (UploadFileApi)instance$delegate.getValue();
  }

  private static final UploadFileApi createUploadFileApiInstance() {
    return (UploadFileApi) androidx.media3.common.util.aaod_2.aalz(ApiClient.Companion, UploadFileApi.class);
  }
}
