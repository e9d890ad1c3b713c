/*
 * Turns a group-creation event name into an analytics Outcome: one name maps to SUCCESS, three map
 * to FAIL, and null or any other name yields null.
 */
package app.draft2;

import app.analytics.event.Outcome;

public abstract class FenbeLixCreationMapper {
   public static final Outcome toFenbeLixCreationResult(String eventName) {
      if (eventName == null) {
         return null;
      }
      switch (eventName) {
         case "group_creation_success":
            return Outcome.SUCCESS;
         case "group_creation_fail":
         case "group_creation_partial_fail":
         case "group_creation_reception":
            return Outcome.FAIL;
         default:
            return null;
      }
   }
}
