/*
 * Four plugin load states, LOADED first; getEntries returns the same list each time, built once
 * from values().
 */
package app.zendario.form;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PluginLoadState {
   LOADED,
   LOAD_FAILED,
   RUNTIME_ERROR,
   PERMISSION_DEGRADED;

   private static final EnumEntries<PluginLoadState> $ENTRIES = EnumEntriesKt.enumEntries(values());

   public static EnumEntries<PluginLoadState> getEntries() {
      return $ENTRIES;
   }
}
