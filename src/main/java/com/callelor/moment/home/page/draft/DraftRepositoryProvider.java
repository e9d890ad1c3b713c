package com.callelor.moment.home.page.draft;

import api.ApiRetrofitClient;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * getInstance builds the DraftApi on first use and returns that same object afterwards.
 */
public final class DraftRepositoryProvider {
   static final DraftRepositoryProvider $$INSTANCE = new DraftRepositoryProvider();
   private static final Lazy<DraftApi> instance$delegate = LazyKt.lazy(new com.callelor.moment.home.page.zendario.rolelibrary.DispatchFunction0(16));

   /**
    * Runs the factory directly, never reading or filling the cached lazy value.
    */
   public static DraftApi createInstance() {
      return instance_delegate$lambda$0();
   }

   public static DraftApi getInstance() {
      return instance$delegate.getValue();
   }

   private static final DraftApi instance_delegate$lambda$0() {
      return (DraftApi) androidx.media3.common.util.aaod_2.aalz(ApiRetrofitClient.Companion, DraftApi.class);
   }
}
