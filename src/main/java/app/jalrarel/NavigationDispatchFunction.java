/*
 * Keeps no state beyond the label chosen at construction, which selects one static handler; invoke
 * casts its one argument to the type that handler expects. Most labels take GlobalZenroBexUiState,
 * but others take a String, a List, a form, an AiGeneratePicData, an init parameter or a Map. The
 * caller must pair each label with the matching argument type or get ClassCastException.
 * ZendaRioController handles labels 0 to 20, and the generation classes handle 23 onward.
 */
package app.jalrarel;

import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam;

import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;

import app.zendario.form.FenbeLixForm;
import app.zendario.form.ReferStoryForm;
import app.wellevex.AiGeneratePicData;
import app.globalchat.GlobalZenroBexUiState;
import app.home.generation.GenerationFeature;
import app.home.generation.GenerationQueueDefaults;

public final class NavigationDispatchFunction implements Function1 {
   /**
    * No range check: labels 0 to 28 have cases, and anything else, negatives included, runs
    * clearGenerationState.
    */
   public final int label;

   public NavigationDispatchFunction(int label) {
      this.label = label;
   }

   @Override
   public final Object invoke(Object p0) {
      switch (this.label) {
         case 0:
            // Labels 0, 6, 23 and 25 expect a String; 1 and 7 a List; 2 and 3 a ReferStoryForm; 4
            // and 8 a FenbeLixForm; 24 and 26 an AiGeneratePicData.
            return ZendaRioController.clearStringCallback((String)p0);
         case 1:
            return ZendaRioController.clearListCallback((List)p0);
         case 2:
            return ZendaRioController.beginReferStoryEdit((ReferStoryForm)p0);
         case 3:
            return ZendaRioController.finishReferStoryFormSubmit((ReferStoryForm)p0);
         case 4:
            return ZendaRioController.beginFenbeLixEdit((FenbeLixForm)p0);
         case 5:
            return ZendaRioController.applyReferStoryGender((GlobalZenroBexUiState)p0);
         case 6:
            return ZendaRioController.onTextResult((String)p0);
         case 7:
            return ZendaRioController.onListResult((List)p0);
         case 8:
            return ZendaRioController.cancelFenbeLixEdit((FenbeLixForm)p0);
         case 9:
            return ZendaRioController.cancelReferStoryEdit((GlobalZenroBexUiState)p0);
         case 10:
            return ZendaRioController.dismissModifyRoleDialog((GlobalZenroBexUiState)p0);
         case 11:
            return ZendaRioController.handleWithCharacterSelectFinish((GlobalZenroBexUiState)p0);
         case 12:
            return ZendaRioController.normalizeVisibility((GlobalZenroBexUiState)p0);
         case 13:
            return ZendaRioController.onGuideOptionClicked((GlobalZenroBexUiState)p0);
         case 14:
            return ZendaRioController.hideSelectCharacterOverlay((GlobalZenroBexUiState)p0);
         case 15:
            return ZendaRioController.onWithCharacterInputSelected((GlobalZenroBexUiState)p0);
         case 16:
            return ZendaRioController.onSendFailed((GlobalZenroBexUiState)p0);
         case 17:
            return ZendaRioController.passThroughState((GlobalZenroBexUiState)p0);
         case 18:
            return ZendaRioController.loadSavedRoleImagesState((GlobalZenroBexUiState)p0);
         case 19:
            return ZendaRioController.loadSavedRoleImages((GlobalZenroBexUiState)p0);
         case 20:
            return ZendaRioController.resetCreatorState((GlobalZenroBexUiState)p0);
         // Labels 21 and 22 take a GlobalZenroBexInitParam rather than the UI state, and label
         // 28 takes a Map. Labels 21 and 22 are the unbound buildTrackInfoCallback that
         // GlobalZenroBexFormFeature sets in its constructor and in clear(), which throws
         // IllegalStateException.
         case 21:
         case 22:
            // A new GlobalZenroBexFormFeature is constructed on every call just to read its
            // callback.
            return new GlobalZenroBexFormFeature().getBuildTrackInfoCallback().invoke((GlobalZenroBexInitParam)p0);
         case 23:
            return GenerationQueueDefaults.ignoreMessage((String)p0);
         case 24:
            return GenerationFeature.clearRoundDislike((AiGeneratePicData)p0);
         case 25:
            return GenerationFeature.removeOnceRequest((String)p0);
         case 26:
            return GenerationFeature.markPicUndoing((AiGeneratePicData)p0);
         case 27:
            return GenerationFeature.markPicModifying((GlobalZenroBexUiState)p0);
         case 28:
            return GenerationFeature.resetPendingActions((Map)p0);
         default:
            // Labels 5, 9 to 20, 27 and this default case all receive the GlobalZenroBexUiState
            // itself.
            return GenerationFeature.clearGenerationState((GlobalZenroBexUiState)p0);
      }
   }
}
