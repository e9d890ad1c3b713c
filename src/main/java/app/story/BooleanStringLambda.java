/*
 * Adapts StoryFeedChromeCallbacks to a two-argument Kotlin function of a Boolean and a String. It
 * forwards both to notifyShareAction when actionKind is 0 and to notifyAbAction otherwise.
 */
package app.story;

import kotlin.jvm.functions.Function2;

public final class BooleanStringLambda implements Function2 {
   public final int actionKind;
   public final StoryFeedChromeCallbacks callbacks;

   public BooleanStringLambda(StoryFeedChromeCallbacks callbacks, int actionKind) {
      this.actionKind = actionKind;
      this.callbacks = callbacks;
   }

   @Override
   public final Object invoke(Object flag, Object text) {
      // Both casts happen before the switch, so a null or non-Boolean flag fails for every kind.
      boolean enabled = (Boolean)flag;
      String value = (String)text;
      switch (this.actionKind) {
         case 0:
            return StoryFeedCardKt.notifyShareAction(this.callbacks, enabled, value);
         default:
            return StoryFeedCardKt.notifyAbAction(this.callbacks, enabled, value);
      }
   }
}
