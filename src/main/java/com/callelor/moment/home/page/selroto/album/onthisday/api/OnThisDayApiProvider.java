/*
 * Keeps one shared OnThisDayApi, built with ServiceCreator.createService the first time
 * getInstance runs and returned from the cache after that, while createInstance makes a new
 * service per call.
 */
package com.callelor.moment.home.page.selroto.album.onthisday.api;

import com.callelor.moment.common.network.ServiceCreator;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class OnThisDayApiProvider {
   static final OnThisDayApiProvider $$INSTANCE = new OnThisDayApiProvider();
   /**
    * Under Kotlin's default synchronized lazy mode, this initializer runs only once.
    */
   private static final Lazy<OnThisDayApi> instanceDelegate = LazyKt.lazy(() -> createInstance());

   public static OnThisDayApi createInstance() {
      return newService();
   }

   public static OnThisDayApi getInstance() {
      return instanceDelegate.getValue();
   }

   private static final OnThisDayApi newService() {
      return ServiceCreator.createService(OnThisDayApi.class);
   }
}
