/*
 * Stores the arguments of one composable call, a size, a Modifier and two ints, so a single
 * Function2 can be handed to Compose. Its invoke receives the Composer and change flags and
 * forwards everything to the screen, icon, overlay or placeholder function that dispatchIndex
 * picks. The two constructors take size and Modifier in either order and fill the same fields, so
 * call sites with either argument order can share this class.
 */
package com.callelor.moment.home.page.onboarding.interest;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import brarotia.ui.BoardingMascotKt;

import feed.widget.StoryFeedLoadingCardKt;

import app.globalchat.GlobalChatRiveComponentsKt;

import glow.EdgeGlowOverlayKt;

import icons.SongIconKt;

import kotlin.jvm.functions.Function2;

import splash.widget.SplashSkipIconKt;

import app.sticker.ProfileRoleGridKt;

// One composable lambda class shared by several call sites; dispatchIndex picks the call.
public final class InterestComposeDispatcher implements Function2 {
   /**
    * Values 0 to 7 name a target, so 5 runs updateEdgeGlowOverlay and 6 runs
    * restartEdgeGlowOverlay. Any other value runs profileRoleBottomPlaceholderUpdate.
    */
   public final int dispatchIndex;
   public final float sizeValue;
   public final Modifier modifier;
   public final int paramInt1;
   public final int paramInt2;

   public InterestComposeDispatcher(float sizeValue, Modifier modifier, int paramInt1, int paramInt2, int dispatchIndex) {
      this.dispatchIndex = dispatchIndex;
      this.sizeValue = sizeValue;
      this.modifier = modifier;
      this.paramInt1 = paramInt1;
      this.paramInt2 = paramInt2;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      switch (dispatchIndex) {
         case 0:
            return InterestSelectionScreenKt.invokeCollapsedHeader(sizeValue, modifier, paramInt1, paramInt2, (Composer) composer, (Integer) changed);
         case 1:
            return GlobalChatRiveComponentsKt.globalChatInputSongAnimationContent(sizeValue, modifier, paramInt1, paramInt2, (Composer) composer, (Integer) changed);
         case 2:
            return StoryFeedLoadingCardKt.storyFeedLoadingCardContent(sizeValue, modifier, paramInt1, paramInt2, (Composer) composer, (Integer) changed);
         case 3:
            return BoardingMascotKt.invokeBoardingMascot(sizeValue, modifier, paramInt1,
                    paramInt2, (Composer) composer, (Integer) changed);
         case 4:
            return SongIconKt.songIconContent(sizeValue, modifier, paramInt1, paramInt2, (Composer) composer,
                    (Integer) changed);
         case 5:
            return EdgeGlowOverlayKt.updateEdgeGlowOverlay(sizeValue, modifier, paramInt1, paramInt2, (Composer) composer, (Integer) changed);
         case 6:
            return EdgeGlowOverlayKt.restartEdgeGlowOverlay(sizeValue, modifier, paramInt1, paramInt2, (Composer) composer, (Integer) changed);
         case 7:
            return SplashSkipIconKt.skipIconContent(sizeValue, modifier, paramInt1, paramInt2, (Composer) composer, (Integer) changed);
         default:
            return ProfileRoleGridKt.profileRoleBottomPlaceholderUpdate(sizeValue, modifier, paramInt1, paramInt2, (Composer) composer, (Integer) changed);
      }
   }

   /**
    * Fills the same fields as the first constructor, with Modifier first; only the parameter order
    * differs.
    */
   public InterestComposeDispatcher(Modifier modifier, float sizeValue, int paramInt1, int paramInt2, int dispatchIndex) {
      this.dispatchIndex = dispatchIndex;
      this.modifier = modifier;
      this.sizeValue = sizeValue;
      this.paramInt1 = paramInt1;
      this.paramInt2 = paramInt2;
   }
}
