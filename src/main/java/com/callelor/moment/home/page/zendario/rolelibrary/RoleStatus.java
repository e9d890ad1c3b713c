/*
 * Lists four role statuses, Active, Offline, Deleted and Unknown, and getEntries returns them in
 * this declaration order.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RoleStatus {
   Active,
   Offline,
   Deleted,
   Unknown;

   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

   public static EnumEntries<RoleStatus> getEntries() {
      return $ENTRIES;
   }

   RoleStatus() {
   }
}
