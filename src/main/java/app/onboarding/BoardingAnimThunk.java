/*
 * Packages one of seventeen callbacks as a Kotlin Function0 bound to the intro animation state.
 * Each invoke passes the stored state to the static helper that kind picks and returns that
 * helper's result as an Object. The helpers live in the orchestrator, stage layout, readiness and
 * video loader classes, so kind is the only link between a caller and the helper that runs. One
 * kind may only read the state while another changes it, so choosing the wrong kind can change
 * behaviour without any error.
 */
package app.onboarding;

import kotlin.jvm.functions.Function0;

import brarotia.stage.ConfirmStageLayoutKt;
import brarotia.stage.StickerStageLayoutKt;
import brarotia.stage.TextInputStageLayoutKt;
import brarotia.stage.TransitStageKt;
import brarotia.stage.UploadStageLayoutKt;
import brarotia.stage.WelcomeStageKt;
import brarotia.video.BoardingReadyChecker;
import oags.BoardingVideoLoader;

/**
 * Callback bound to the intro animation state; kind selects which one runs.
 */
public final class BoardingAnimThunk implements Function0 {
   public final int kind;
   public final IntroAnimationState state;

   public BoardingAnimThunk(IntroAnimationState state, int kind) {
      this.kind = kind;
      this.state = state;
   }

   @Override
   public final Object invoke() {
      // kind is fixed at construction, so a given instance always calls the same helper.
      switch( this.kind){
         case 0: {
            return OnboardingOrchestrator.isWelcomeEnterFlagSet(this.state);
         }
         case 1: {
            return OnboardingOrchestrator.isTypingHoldFlagSet(this.state);
         }
         case 2: {
            return OnboardingOrchestrator.isFinishFlagSet(this.state);
         }
         case 3:{
            return PlayIntroLambda.isSubtitleVisible(this.state);
         }
         case 4: {
            return ReadFlagThunk.readFlag(this.state);
         }
         case 5: {
            return StyleSelectThunk.readFlag(this.state);
         }
         case 6: {
            return BraroTiaScreenKt.getBoardingProgress(this.state);
         }
         case 7: {
            return BraroTiaScreenKt.getStageProgress(this.state);
         }
         case 8: {
            return BoardingProgressReader.readProgress(this.state);
         }
         case 9: {
            return ConfirmStageLayoutKt.markAnimationFinished(this.state);
         }
         case 10: {
            return StickerStageLayoutKt.markAnimationShown(this.state);
         }
         case 11:
            return TextInputStageLayoutKt.showTextCard(this.state);

          case 12:
            return TransitStageKt.onTypewriterComplete(this.state);

         case 13:
            return UploadStageLayoutKt.markBaseImageSelected(this.state);

          case 14:
            return WelcomeStageKt.markTextVisible(this.state);

          case 15:
            return BoardingReadyChecker.isBoardingReady(this.state);

          // Kind 16 and every value outside 0 to 15 reach this branch.
          default: {
            return BoardingVideoLoader.isAnimationReady(this.state);
         }
      }
   }
}
