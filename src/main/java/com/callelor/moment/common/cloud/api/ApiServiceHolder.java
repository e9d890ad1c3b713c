/*
 * Hands out QuateVikApi services made by ServiceCreator. getService builds a new one on each call,
 * while getLazyService returns a single instance that is built on its first read and then kept.
 */
package com.callelor.moment.common.cloud.api;

import com.callelor.moment.common.network.ServiceCreator;

import kotlin.Lazy;
import kotlin.LazyKt;


public final class ApiServiceHolder {
   static final ApiServiceHolder $$INSTANCE = new ApiServiceHolder();
   /**
    * Kotlin's default lazy is synchronized, so concurrent first reads still build only one
    * service.
    */
   private static final Lazy<QuateVikApi> instanceDelegate = LazyKt.lazy(() -> getService());

   // Builds a new service each call, bypassing the lazy instance.
   public static QuateVikApi getService() {
      return createService();
   }

   public static QuateVikApi getLazyService() {
      return instanceDelegate.getValue();
   }

   private static final QuateVikApi createService() {
      return ServiceCreator.createService(QuateVikApi.class);
   }
}
