/*
 * Gives access to the PromoApi network service. getInstance returns one cached instance from a
 * synchronized Kotlin lazy, and createInstance calls ServiceCreator anew each time.
 */
package com.callelor.moment.home.page.main.promo.api;


import com.callelor.moment.common.network.ServiceCreator;


import kotlin.Lazy;
import kotlin.LazyKt;

public final class PromoApiProvider {
   static final PromoApiProvider $$INSTANCE = new PromoApiProvider();
   private static final Lazy<PromoApi> instanceLazy$delegate = LazyKt.lazy(() -> createInstance());

   public static PromoApi createInstance() {
      return lazyInstance();
   }

   public static PromoApi getInstance() {
      return instanceLazy$delegate.getValue();
   }

   private static final PromoApi lazyInstance() {
      return (PromoApi) ServiceCreator.createService(PromoApi.class);
   }
}
