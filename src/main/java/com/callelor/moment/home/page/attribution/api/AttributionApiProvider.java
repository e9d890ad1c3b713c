/*
 * Keeps one process-wide AdLandingApi, built by ServiceCreator.createService on the first
 * getInstance call and reused afterwards, while createInstance builds a fresh service on every
 * call.
 */
package com.callelor.moment.home.page.attribution.api;


import com.callelor.moment.common.network.ServiceCreator;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class AttributionApiProvider {
   static final AttributionApiProvider $$INSTANCE = new AttributionApiProvider();
   /**
    * The lazy block runs at most once under Kotlin's default synchronized lazy mode.
    */
   private static final Lazy<AdLandingApi> instance$delegate = LazyKt.lazy(() -> createInstance());

   public static AdLandingApi createInstance() {
      return buildService();
   }

   public static AdLandingApi getInstance() {
      return instance$delegate.getValue();
   }

   private static final AdLandingApi buildService() {
      return ServiceCreator.createService(AdLandingApi.class);
   }
}
