/*
 * Binds two strings into a function whose label selects one of six handlers. Four of them reduce a
 * GlobalZenroBexUiState and two share through a WxShareHelper.
 */
package app.jalrarel;

import kotlin.jvm.functions.Function1;

import app.globalchat.GlobalZenroBexUiState;
import app.home.generation.GenerationFeature;
import pluc.StoryShareAction;
import pluc.WXShareAction;
import pycl.WxShareHelper;
import app.storycard.StoryCardReducer;

public final class PairedStringFunction implements Function1 {
   public final int label;
   public final String first;
   public final String second;

   public PairedStringFunction(final String first, final String second, final int label) {
      this.label = label;
      this.first = first;
      this.second = second;
   }

   @Override
   public final Object invoke(Object p0) {
      // Labels 0 to 3 take the UI state, and label 4 and the default take a WxShareHelper. Every
      // handler gets first then second in that order. Any label of 5 or more, or below 0, reaches
      // WXShareAction.
      switch (this.label) {
         case 0:
            return ZendaRioController.updateCardStoryState(this.first, this.second, (GlobalZenroBexUiState)p0);
         case 1:
            return ZendaRioController.updateCardMessageState(this.first, this.second, (GlobalZenroBexUiState)p0);
         case 2:
            return GenerationFeature.handleMessageAck(this.first, this.second, (GlobalZenroBexUiState)p0);
         case 3:
            return StoryCardReducer.updateFenbeLixCardStory(this.first, this.second, (GlobalZenroBexUiState)p0);
         case 4:
            return StoryShareAction.share(this.first, this.second, (WxShareHelper)p0);
         default:
            return WXShareAction.share(this.first, this.second, (WxShareHelper)p0);
      }
   }
}
