/*
 * Binds one StoryPayload to a no-argument Kotlin function. It counts the story's images when
 * actionKind is 0 and otherwise creates a feed interaction target from the story.
 */
package app.story;

import app.model2.StoryPayload;

import kotlin.jvm.functions.Function0;

public final class SimpleLambda implements Function0 {
   public final int actionKind;
   public final StoryPayload story;

   /**
    * The kind comes first here, not last as in the other lambdas.
    */
   public SimpleLambda(int actionKind, StoryPayload story) {
      this.actionKind = actionKind;
      this.story = story;
   }

   @Override
   public final Object invoke() {
      switch (this.actionKind) {
         case 0:
            return StoryFeedCardKt2.countStoryImages(this.story);
         default:
            return StoryFeedCardViewModel.createFeedInteractionTarget(this.story);
      }
   }
}
