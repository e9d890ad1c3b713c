/*
 * Five role library tabs, each carrying a lowercase route string equal to its name, with the
 * entries list cached once.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RoleLibraryTab {

   Mine("mine"),

   Popular("popular"),

   Category("category"),

   Common("common"),

   Profile("profile");

   private static final EnumEntries<RoleLibraryTab> $ENTRIES = EnumEntriesKt.enumEntries(values());

   public final String route;

   RoleLibraryTab(String route) {
      this.route = route;
   }

   public static EnumEntries<RoleLibraryTab> getEntries() {
      return $ENTRIES;
   }
}
