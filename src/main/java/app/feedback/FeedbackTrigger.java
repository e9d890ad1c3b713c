/*
 * Lists five feedback trigger constants and exposes them through an EnumEntries list built once
 * from values().
 */
package app.feedback;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FeedbackTrigger {
   TIMEOUT,
   PASSIVE_INTERACTION,
   ROUTE_CHANGED,
   FEEDBACK_CLICKED,
   SWIPE_DOWN_BY_USER;

   private static final EnumEntries<FeedbackTrigger> $ENTRIES = EnumEntriesKt.enumEntries(values());

   private FeedbackTrigger() {
   }

   public static EnumEntries<FeedbackTrigger> getEntries() {
      return $ENTRIES;
   }
}
