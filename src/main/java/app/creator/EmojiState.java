/*
 * Six emoji animation states. Each pairs a float level with a text label, and the levels rise from
 * 0 to 5 in declaration order. getEntries returns a list that is built once from values() when the
 * enum initializes.
 */
package app.creator;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum EmojiState {
   FIRST_APPEARANCE(0.0F, "into"),
   STANDBY(1.0F, "standby"),
   LISTEN(2.0F, "listen"),
   THINKING(3.0F, "thinking"),
   GENERATING_IMAGE(4.0F, "generating"),
   GENERATION_COMPLETE(5.0F, "generate complete");

   public final float level;
   public final String label;
   private static final EnumEntries<EmojiState> $ENTRIES;

   private EmojiState(float level, String label) {
      this.level = level;
      this.label = label;
   }

   public static EnumEntries<EmojiState> getEntries() {
      return $ENTRIES;
   }

   static {
      $ENTRIES = EnumEntriesKt.enumEntries(values());
   }
}
