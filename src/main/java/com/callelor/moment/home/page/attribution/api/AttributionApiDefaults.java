/*
 * Fills in the omitted optional argument of a getItemDetail call and forwards it to
 * FeedItemApi.getFeedItemDetail, using mask bits to mark which arguments the caller left out.
 */
package com.callelor.moment.home.page.attribution.api;

import kotlin.coroutines.Continuation;

public abstract class AttributionApiDefaults {
   static {
      // Touches the companion so it is initialised together with this class.
      FeedItemApi.Companion companion = FeedItemApi.Companion;
   }

   public static Object getItemDetail$default(FeedItemApi api, int itemId, String itemKey, String source, Continuation continuation, int mask, Object handler) {
      if (handler != null) {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getItemDetail");
      } else {
         // Bit 4 marks source as omitted, so mask 4 passes null while mask 0 passes the caller's
         // value through unchanged.
         if ((mask & 4) != 0) {
            source = null;
         }

         return api.getFeedItemDetail(itemId, itemKey, source, continuation);
      }
   }
}
