/*
 * Keeps one shared DraftApi, created by ServiceCreator.createService on the first getInstance call
 * and cached for later calls, while createInstance builds a new service every time.
 */
package com.callelor.moment.home.page.draft;

import com.callelor.moment.common.network.ServiceCreator;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class DraftRepositoryProvider {
   static final DraftRepositoryProvider $$INSTANCE = new DraftRepositoryProvider();
   /**
    * Kotlin's default synchronized lazy mode runs this block once, however many threads ask first.
    */
   private static final Lazy<DraftApi> instanceDelegate = LazyKt.lazy(() -> createInstance());

   public static DraftApi createInstance() {
      return newService();
   }

   public static DraftApi getInstance() {
      return instanceDelegate.getValue();
   }

   private static final DraftApi newService() {
      return ServiceCreator.createService(DraftApi.class);
   }
}
