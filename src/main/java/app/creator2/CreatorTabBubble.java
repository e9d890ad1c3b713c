/*
 * Holds one shared instance, created when the class is first initialized, along with a log tag and
 * a fixed prefix string.
 */
package app.creator2;

public final class CreatorTabBubble {
   private static final String TAG = "CreatorTabBubble";
   private static final String KEY_PREFIX = "creator_tab_guide_bubble_pending_";
   public static final int $stable = 0;
   public static final CreatorTabBubble INSTANCE;

   static {
      CreatorTabBubble bubble = new CreatorTabBubble();
      INSTANCE = bubble;
   }
}
