/*
 * Two message kinds, CREATION and QUESTION; getEntries returns a list built once from values().
 */
package app.zendario.form;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MessageKind {
   CREATION,
   QUESTION;

   private static final EnumEntries<MessageKind> $ENTRIES = EnumEntriesKt.enumEntries(values());

   public static EnumEntries<MessageKind> getEntries() {
      return $ENTRIES;
   }
}
