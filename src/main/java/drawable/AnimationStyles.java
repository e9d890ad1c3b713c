/*
 * Holds dialog animation style resource ids, copied from StyleResIds into static fields when the
 * class loads. Static getters return two of them.
 */
package drawable;

import com.callelor.moment.common.StyleResIds;

public final class AnimationStyles {
   public static final int $stable = 0;
   /**
    * Singleton instance; the getters are static, so callers don't need it.
    */
   public static final AnimationStyles INSTANCE = new AnimationStyles();
   private static final int NoAnimationDialog = StyleResIds.NoAnimationDialog;
   private static final int FadeInOutAnimationDialog = StyleResIds.FadeInOutAnimationDialog;
   private static final int BottomInAndFadeOutAnimationDialog = StyleResIds.BottomInAndFadeOutAnimationDialog;

   public static int getFadeInOutAnimationDialog() {
      return FadeInOutAnimationDialog;
   }

   public static int getNoAnimationDialog() {
      return NoAnimationDialog;
   }
}
