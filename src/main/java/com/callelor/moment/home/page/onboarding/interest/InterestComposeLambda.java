/*
 * Stores two flags, an action callback, a Modifier and two ints for one composable call. When
 * Compose invokes it with a Composer and change flags, it forwards them all to the submit area or
 * traverse control that dispatchIndex picks.
 */
package com.callelor.moment.home.page.onboarding.interest;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import traverse.CharacterTraverseKt;

import traverse.TraverseOverlays;

// One composable lambda class shared by several call sites; dispatchIndex picks the call.
public final class InterestComposeLambda implements Function2 {
   /**
    * Index 0 runs invokeSubmitArea and 1 runs updateTraverseOneClickArea; any other value runs
    * traverseGenerateButtonUpdate.
    */
   public final int dispatchIndex;
   public final boolean flagOne;
   public final boolean flagTwo;
   public final Function0 onAction;
   public final Modifier modifier;
   public final int paramInt1;
   public final int paramInt2;

   public InterestComposeLambda(boolean flagOne, boolean flagTwo, Function0 onAction, Modifier modifier, int paramInt1, int paramInt2, int dispatchIndex) {
      this.dispatchIndex = dispatchIndex;
      this.flagOne = flagOne;
      this.flagTwo = flagTwo;
      this.onAction = onAction;
      this.modifier = modifier;
      this.paramInt1 = paramInt1;
      this.paramInt2 = paramInt2;
   }

   /**
    * composer must be a Composer and changed an Integer, or the cast throws ClassCastException.
    * onAction is passed on here, not called.
    */
   @Override
   public final Object invoke(Object composer, Object changed) {
      switch (dispatchIndex) {
         case 0:
            return InterestSelectionScreenKt.invokeSubmitArea(flagOne, flagTwo, onAction, modifier, paramInt1, paramInt2, (Composer) composer, (Integer) changed);
         case 1:
            return CharacterTraverseKt.updateTraverseOneClickArea(flagOne, flagTwo, onAction, modifier, paramInt1, paramInt2, (Composer) composer, (Integer) changed);
         default:
            return TraverseOverlays.traverseGenerateButtonUpdate(flagOne, flagTwo, onAction, modifier,
                    paramInt1, paramInt2, (Composer) composer, (Integer) changed);
      }
   }
}
