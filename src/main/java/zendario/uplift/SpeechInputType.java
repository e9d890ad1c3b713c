package zendario.uplift;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** How text is entered: speech recognition or keyboard. */
public enum SpeechInputType {
   TYPE_ASR,
   TYPE_KEYBOARD;

   /**
    * Built once from values(); getEntries returns this same shared list.
    */
   private static final EnumEntries<SpeechInputType> $ENTRIES = EnumEntriesKt.enumEntries(values());

   public static EnumEntries<SpeechInputType> getEntries() {
      return $ENTRIES;
   }
}
