/*
 * Fills in omitted arguments for AnalyticsTracker calls. Each helper takes the tracker, every
 * argument, a bitmask of omitted arguments and a marker object. A non-null marker throws
 * UnsupportedOperationException before anything is tracked. Otherwise each set bit swaps its
 * argument for a default, and the matching tracker method is called once. Bit 2 stands for the
 * second argument, 4 for the third and 8 for the fourth. No helper tests bit 1, so the first
 * argument is always forwarded as given.
 */
package lubs;

import com.callelor.moment.common.bean.zendario.QuateVikItem;

import java.util.Map;

import kotlin.collections.MapsKt;

public abstract class AnalyticsTrackerDefaults {
   /**
    * Example: mask 6 with traceId "a" and parentTraceId "b" calls trackProjectEditClick(projectId,
    * null, null); mask 2 keeps "b" and nulls only traceId.
    */
   public static void trackProjectEditClick$default(AnalyticsTracker tracker, String projectId, String traceId, String parentTraceId, int mask, Object marker) {
      if (marker != null) {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: trackProjectEditClick");
      } else {
         if ((mask & 2) != 0) {
            traceId = null;
         }

         if ((mask & 4) != 0) {
            parentTraceId = null;
         }

         tracker.trackProjectEditClick(projectId, traceId, parentTraceId);
      }
   }

   /**
    * Only entrance, the fourth argument, has a default here; position is a primitive int and is
    * always passed as given.
    */
   public static void trackStyleShow$default(AnalyticsTracker tracker, String traceId, QuateVikItem styleItem, int position, String entrance, int mask, Object marker) {
      if (marker != null) {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: trackStyleShow");
      } else {
         if ((mask & 8) != 0) {
            entrance = "global_chat_creator";
         }

         tracker.trackStyleShow(traceId, styleItem, position, entrance);
      }
   }

   /**
    * Mask bit 4 passes position as null, which the tracker accepts because it takes an Integer
    * here.
    */
   public static void trackStyleClick$default(AnalyticsTracker tracker, String traceId, QuateVikItem styleItem, Integer position, int mask, Object marker) {
      if (marker != null) {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: trackStyleClick");
      } else {
         if ((mask & 4) != 0) {
            position = null;
         }

         tracker.trackStyleClick(traceId, styleItem, position);
      }
   }

   public static void trackSinglePicEditClick$default(AnalyticsTracker tracker, String projectId, Integer picOffset, String picId, String traceId, int mask, Object marker) {
      if (marker != null) {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: trackSinglePicEditClick");
      } else {
         if ((mask & 4) != 0) {
            picId = null;
         }

         if ((mask & 8) != 0) {
            traceId = null;
         }

         tracker.trackSinglePicEditClick(projectId, picOffset, picId, traceId);
      }
   }

   public static void trackGlobalChatInputClick$default(AnalyticsTracker tracker, String traceId, String parentTraceId, int mask, Object marker) {
      if (marker != null) {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: trackGlobalChatInputClick");
      } else {
         // Unlike the other trace defaults, an omitted parentTraceId copies traceId instead of
         // becoming null. For example, mask 2 with traceId "t" calls
         // trackGlobalChatInputClick("t", "t").
         if ((mask & 2) != 0) {
            parentTraceId = traceId;
         }

         tracker.trackGlobalChatInputClick(traceId, parentTraceId);
      }
   }

   public static void trackGlobalChatCardClick$default(AnalyticsTracker tracker, String cardType, String cardId, Map extra, int mask, Object marker) {
      if (marker != null) {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: trackGlobalChatCardClick");
      } else {
         // An omitted extra becomes an empty map, not null.
         if ((mask & 4) != 0) {
            extra = MapsKt.emptyMap();
         }

         tracker.trackGlobalChatCardClick(cardType, cardId, extra);
      }
   }

   public static void trackCustomStyleEntryShow$default(AnalyticsTracker tracker, String id, String entrance, String form, int mask, Object marker) {
      if (marker != null) {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: trackCustomStyleEntryShow");
      } else {
         // Entry show and entry click share the same defaults: entrance "global_chat_creator" and
         // form "style_form". With mask 6, both are replaced whatever the caller passed.
         if ((mask & 2) != 0) {
            entrance = "global_chat_creator";
         }

         if ((mask & 4) != 0) {
            form = "style_form";
         }

         tracker.trackCustomStyleEntryShow(id, entrance, form);
      }
   }

   public static void trackCustomStyleEntryClick$default(AnalyticsTracker tracker, String id, String entrance, String form, int mask, Object marker) {
      if (marker != null) {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: trackCustomStyleEntryClick");
      } else {
         if ((mask & 2) != 0) {
            entrance = "global_chat_creator";
         }

         if ((mask & 4) != 0) {
            form = "style_form";
         }

         tracker.trackCustomStyleEntryClick(id, entrance, form);
      }
   }
}
