/*
 * Keeps one shared FeedItemApi, built through ServiceCreator.createService when getInstance is
 * first called and cached from then on, while createInstance returns a newly built service each
 * time.
 */
package com.callelor.moment.home.page.attribution.api;


import com.callelor.moment.common.network.ServiceCreator;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class AttributionItemApiProvider {
   static final AttributionItemApiProvider $$INSTANCE = new AttributionItemApiProvider();
   /**
    * Kotlin's default lazy mode is synchronized, so this initializer runs once even if threads
    * race.
    */
   private static final Lazy<FeedItemApi> instance$delegate = LazyKt.lazy(() -> createInstance());

   public static FeedItemApi createInstance() {
      return buildService();
   }

   public static FeedItemApi getInstance() {
      return instance$delegate.getValue();
   }

   private static final FeedItemApi buildService() {
      return ServiceCreator.createService(FeedItemApi.class);
   }
}
