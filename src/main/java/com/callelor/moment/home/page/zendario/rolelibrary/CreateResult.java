/*
 * Three outcomes of a create operation, Created, Merged or Unknown, with their entries cached once
 * as an EnumEntries list.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CreateResult {

   Created,

   Merged,

   Unknown;

   private static final EnumEntries<CreateResult> $ENTRIES = EnumEntriesKt.enumEntries(values());

   public static EnumEntries<CreateResult> getEntries() {
      return $ENTRIES;
   }
}
