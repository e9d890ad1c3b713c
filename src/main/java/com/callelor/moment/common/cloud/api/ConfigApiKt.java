/*
 * Fills in omitted arguments for two QuateVikApi calls. Each bit set in defaultMask nulls its
 * argument before the call is made, and a non-null handler throws instead.
 */
package com.callelor.moment.common.cloud.api;

import kotlin.coroutines.Continuation;

/**
 * Bridges that fill in omitted arguments before calling QuateVikApi.
 */
public abstract class ConfigApiKt {
   // Touching the companion forces its initialization.
   static {
      Object companion = QuateVikApi.Companion;
   }

   public static Object fetchConfigStyle$default(QuateVikApi api, String name, Continuation continuation, int defaultMask, Object handler) {
      if (handler != null) {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchConfigStyle");
      } else {
         // Bit 1 stands for name. For example, a mask of 1 sends null whatever name was passed.
         if ((defaultMask & 1) != 0) {
            name = null;
         }

         return api.getQuateVik(name, continuation);
      }
   }

   public static Object fetchConfigStylePage$default(QuateVikApi api, int page, String name, String extra, Continuation continuation, int defaultMask, Object handler) {
      if (handler != null) {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchConfigStylePage");
      } else {
         // No bit is tested for page, so it is always passed as given. Bit 2 nulls name and bit 4
         // nulls extra, so a mask of 6 sends both as null.
         if ((defaultMask & 2) != 0) {
            name = null;
         }

         if ((defaultMask & 4) != 0) {
            extra = null;
         }

         return api.getQuateVikPage(page, name, extra, continuation);
      }
   }
}
