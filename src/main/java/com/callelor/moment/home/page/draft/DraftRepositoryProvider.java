package com.callelor.moment.home.page.draft;

import com.callelor.moment.common.network.ServiceCreator;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * getInstance builds the DraftApi on first use and returns that same object afterwards.
 */
public final class DraftRepositoryProvider {
   static final DraftRepositoryProvider $$INSTANCE = new DraftRepositoryProvider();
   private static final Lazy<DraftApi> instance$delegate = LazyKt.lazy(() -> createInstance());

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
      return ServiceCreator.createService(DraftApi.class);
   }
}
