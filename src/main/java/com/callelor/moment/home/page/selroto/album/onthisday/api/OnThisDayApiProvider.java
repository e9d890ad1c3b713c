package com.callelor.moment.home.page.selroto.album.onthisday.api;

import com.callelor.moment.common.network.ServiceCreator;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * getInstance builds the OnThisDayApi on first use and returns that same object afterwards.
 */
public final class OnThisDayApiProvider {
   static final OnThisDayApiProvider $$INSTANCE = new OnThisDayApiProvider();
   private static final Lazy<OnThisDayApi> instance$delegate = LazyKt.lazy(() -> createInstance());

   /**
    * Runs the factory directly, never reading or filling the cached lazy value.
    */
   public static OnThisDayApi createInstance() {
      return instance_delegate$lambda$0();
   }

   public static OnThisDayApi getInstance() {
      return instance$delegate.getValue();
   }

   private static final OnThisDayApi instance_delegate$lambda$0() {
      return ServiceCreator.createService(OnThisDayApi.class);
   }
}
