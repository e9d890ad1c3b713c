/*
 * Lists three overlay placements, each carrying a fixed snake_case route string; getEntries
 * returns the EnumEntries built once from values().
 */
package app.fenbelix.remix;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum OverlayPlacement {
   PlayerBottomBanner("player_bottom_banner"),
   ShareBelow("share_below"),
   ClearScreenShareRight("clear_screen_share_right");

   private static final EnumEntries<OverlayPlacement> entries = EnumEntriesKt.enumEntries(values());
   /**
    * Public and final, and set only by the constructor.
    */
   public final String route;

   private OverlayPlacement(String route) {
      this.route = route;
   }

   public static EnumEntries<OverlayPlacement> getEntries() {
      return entries;
   }
}
