/*
 * Lists four selection outcomes, Selected, Deselected, RejectedAtLimit and IgnoredUnavailable, and
 * getEntries returns them in this same declaration order.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SelectionState {
   Selected,
   Deselected,
   RejectedAtLimit,
   IgnoredUnavailable;

   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

   public static EnumEntries<SelectionState> getEntries() {
      return $ENTRIES;
   }

   SelectionState() {
   }
}
