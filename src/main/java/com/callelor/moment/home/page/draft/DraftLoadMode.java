/*
 * Lists the two ways a draft load can run, COLD and REFRESH; getEntries returns them in
 * declaration order.
 */
package com.callelor.moment.home.page.draft;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DraftLoadMode {
   COLD,
   REFRESH;

   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

   public static EnumEntries<DraftLoadMode> getEntries() {
      return $ENTRIES;
   }

   DraftLoadMode() {
   }
}
