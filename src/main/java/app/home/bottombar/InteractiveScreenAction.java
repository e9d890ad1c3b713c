/*
 * An enum with one constant, InteractiveClearScreen, whose entries list is built once from
 * values() and returned by getEntries.
 */
package app.home.bottombar;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum InteractiveScreenAction {
   InteractiveClearScreen;

   private static final EnumEntries<InteractiveScreenAction> $ENTRIES = EnumEntriesKt.enumEntries(values());

   private InteractiveScreenAction() {
   }

   public static EnumEntries<InteractiveScreenAction> getEntries() {
      return $ENTRIES;
   }
}
