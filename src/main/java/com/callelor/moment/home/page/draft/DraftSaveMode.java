/*
 * Lists two save modes, AUTO and MANUAL; DraftAutoSaveCollector passes AUTO when it triggers
 * loadMoreDrafts.
 */
package com.callelor.moment.home.page.draft;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DraftSaveMode {
   AUTO,
   MANUAL;

   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

   public static EnumEntries<DraftSaveMode> getEntries() {
      return $ENTRIES;
   }

   DraftSaveMode() {
   }
}
