/*
 * Binds a step type, view model, title, key and two MutableState holders into a Kotlin Function0
 * that runs either the exit click or the traverse skip action. No kind is passed in: the first
 * constructor, taking the view model first, sets kind 0, and the second, taking the step type
 * first, sets kind 1.
 */
package app.onboarding;

import androidx.compose.runtime.MutableState;

import com.callelor.moment.common.bean.brarotia.OnboardStepType;

import app.navigation2.BraroTiaKey;

import kotlin.jvm.functions.Function0;

/**
 * Step action; the constructor used decides whether it exits or skips.
 */
public final class StepActionThunk implements Function0 {
   public final int kind;
   public final BraroTiaViewModel state;
   public final OnboardStepType stepType;
   public final String title;
   public final BraroTiaKey form;
   public final MutableState activeState;
   public final MutableState selectedState;

   public StepActionThunk(BraroTiaViewModel state, OnboardStepType stepType, String title, BraroTiaKey form, MutableState activeState, MutableState selectedState) {
      kind = 0;
      this.state = state;
      this.stepType = stepType;
      this.title = title;
      this.form = form;
      this.activeState = activeState;
      this.selectedState = selectedState;
   }

   /**
    * Swapping the first two arguments picks this constructor and the skip action, so argument
    * order at the call site decides the behaviour.
    */
   public StepActionThunk(OnboardStepType stepType, BraroTiaViewModel state, String title, BraroTiaKey form,  MutableState activeState, MutableState selectedState) {
      kind = 1;
      this.stepType = stepType;
      this.state = state;
      this.title = title;
      this.form = form;
      this.activeState = activeState;
      this.selectedState = selectedState;
   }

   @Override
   public final Object invoke() {
      switch( kind){
         case 0: {
            return BraroTiaScreenKt.onExitClick(stepType, state, title, form, activeState, selectedState);
         }
         default: {
            return BraroTiaScreenKt.onTraverseSkip(stepType, state, title, form, activeState, selectedState);
         }
      }
   }
}
