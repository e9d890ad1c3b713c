/*
 * Lists the three modes of the input panel (input, chat and preview) and exposes them as an
 * EnumEntries list built once from values().
 */
package app.globalchat;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum InputPanelMode {
   INPUT,
   CHAT,
   PREVIEW;

   private static final EnumEntries<InputPanelMode> $ENTRIES = EnumEntriesKt.enumEntries(values());

   public static EnumEntries<InputPanelMode> getEntries() {
      return $ENTRIES;
   }
}
