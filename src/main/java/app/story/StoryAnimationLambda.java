/*
 * Captures everything a story card animation uses as one no-argument Kotlin function: the payload,
 * player callback, enabled flag, page name and config, story id and label, a coroutine scope, a
 * completion function, a progress float state, an Animatable and two MutableStates. The two
 * constructors differ only in where the scope parameter sits and in the actionKind they set, 0 for
 * the first and 1 for the second. invoke passes all thirteen values in one fixed order to
 * startStoryAnimation or restartStoryAnimation.
 */
package app.story;

import androidx.compose.animation.core.Animatable;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;

import app.model2.StoryFeedConfig;
import app.model2.StoryPayload;
import app.player.callback.PlayerCallback;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.bijq_2;

public final class StoryAnimationLambda implements Function0 {
   /**
    * Set only by the constructors, never passed in. The argument layout alone decides whether
    * invoke starts or restarts the animation.
    */
   public final int actionKind;
   public final MutableState exitFlag;
   public final MutableState flagState;
   public final StoryPayload sourceState;
   public final PlayerCallback sourceCallback;
   public final boolean isEnabled;
   public final String pageName;
   public final StoryFeedConfig config;
   public final String storyId;
   public final String label;
   public final bijq_2 scope;
   public final Function1 onFinished;
   public final MutableFloatState progress;
   public final Animatable animatable;

   /**
    * Sets actionKind 0, so invoke starts the animation. Here the scope follows storyId and label.
    */
   public StoryAnimationLambda(StoryPayload sourceState, PlayerCallback sourceCallback, boolean isEnabled, String pageName, StoryFeedConfig config, String storyId, String label, bijq_2 scope, Function1 onFinished, MutableFloatState progress, Animatable animatable, MutableState flagState, MutableState exitFlag) {
      this.actionKind = 0;
      this.sourceState = sourceState;
      this.sourceCallback = sourceCallback;
      this.isEnabled = isEnabled;
      this.pageName = pageName;
      this.config = config;
      this.storyId = storyId;
      this.label = label;
      this.scope = scope;
      this.onFinished = onFinished;
      this.progress = progress;
      this.animatable = animatable;
      this.flagState = flagState;
      this.exitFlag = exitFlag;
   }

   /**
    * Sets actionKind 1 and takes the scope fourth, right after isEnabled. That differing position
    * is what lets Java tell the two overloads apart, so moving the scope argument at a call site
    * switches start to restart.
    */
   public StoryAnimationLambda(StoryPayload sourceState, PlayerCallback sourceCallback, boolean isEnabled, bijq_2 scope, String pageName, StoryFeedConfig config, String storyId, String label, Function1 onFinished, MutableFloatState progress, Animatable animatable, MutableState flagState, MutableState exitFlag) {
      this.actionKind = 1;
      this.sourceState = sourceState;
      this.sourceCallback = sourceCallback;
      this.isEnabled = isEnabled;
      this.scope = scope;
      this.pageName = pageName;
      this.config = config;
      this.storyId = storyId;
      this.label = label;
      this.onFinished = onFinished;
      this.progress = progress;
      this.animatable = animatable;
      this.flagState = flagState;
      this.exitFlag = exitFlag;
   }

   @Override
   public final Object invoke() {
      switch (this.actionKind) {
         case 0:
            return StoryFeedCardKt2.startStoryAnimation(this.sourceState, this.sourceCallback, this.isEnabled, this.pageName, this.config, this.storyId, this.label, this.scope, this.onFinished, this.progress, this.animatable, this.flagState, this.exitFlag);
         default:
            // Receives the fields in the same order as the start call, so the scope's different
            // position in the second constructor does not affect the helper call.
            return StoryFeedCardKt2.restartStoryAnimation(this.sourceState, this.sourceCallback, this.isEnabled, this.pageName, this.config, this.storyId, this.label, this.scope, this.onFinished, this.progress, this.animatable, this.flagState, this.exitFlag);
      }
   }
}
