/*
 * Captures every parameter of one of three button-like composables and replays the call later when
 * given a Composer and an Integer, the two values a composable lambda receives. Each constructor
 * fixes index and stores the same fields in its own parameter order. invoke reads them back and
 * forwards them in the order its target expects, with the composer and the integer appended last.
 */
package feed.card;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.ColorFilter;
import androidx.compose.ui.unit.Dp;

import com.callelor.moment.common.bean.wss.QueueDisplayType;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class FeedCardComposable implements Function2 {
   public final int index;
   /**
    * Passed unchanged to the target together with defaultFlags; this class never reads either
    * value itself.
    */
   public final int changedFlags;
   public final int defaultFlags;
   /**
    * Holds a Dp for index 0, a ColorFilter for index 1 and a QueueDisplayType for index 2; index
    * is set only by the constructors, and each one types this slot to match, so the cast in invoke
    * always matches.
    */
   public final Object kind;
   public final int badgeCount;
   public final String label;
   public final long tint;
   public final Function0 onClick;
   public final boolean enabled;
   public final Modifier modifier;

   /**
    * Sets index 0 for FeedActionButton; the Dp given here becomes the icon size, passed fourth.
    */
   public FeedCardComposable(int badgeCount, String label, long tint, Dp kind, boolean enabled, Function0 onClick, Modifier modifier, int changedFlags, int defaultFlags) {
      this.index = 0;
      this.badgeCount = badgeCount;
      this.label = label;
      this.tint = tint;
      this.kind = kind;
      this.enabled = enabled;
      this.onClick = onClick;
      this.modifier = modifier;
      this.changedFlags = changedFlags;
      this.defaultFlags = defaultFlags;
   }

   @Override
   public final Object invoke(Object object, Object object1) {
      switch (this.index) {
         case 0: {
            Dp iconSize = (Dp)this.kind;
            Composer composer = (Composer)object;
            int arg = (Integer)object1;
            return FeedCardButtonKt.FeedActionButton(this.badgeCount, this.label, this.tint, iconSize, this.enabled, this.onClick, this.modifier, this.changedFlags, this.defaultFlags, composer, arg);
         }
         case 1: {
            ColorFilter colorFilter = (ColorFilter)this.kind;
            Composer composer = (Composer)object;
            int arg = (Integer)object1;
            return image.ImageButtonKt.ImageActionButton(this.modifier, this.badgeCount, colorFilter, this.label, this.tint, this.onClick, this.enabled, this.changedFlags, this.defaultFlags, composer, arg);
         }
         // Only the third constructor sets index 2, so this branch runs only for QueueIndicator.
         default: {
            QueueDisplayType queueDisplayType = (QueueDisplayType)this.kind;
            Composer composer = (Composer)object;
            int arg = (Integer)object1;
            return queue.QueueIndicatorKt.QueueIndicator(this.modifier, this.tint, queueDisplayType, this.badgeCount, this.label, this.enabled, this.onClick, this.changedFlags, this.defaultFlags, composer, arg);
         }
      }
   }

   /**
    * Sets index 1 for ImageActionButton, with the modifier first and the ColorFilter in the kind
    * slot.
    */
   public FeedCardComposable(Modifier modifier, int badgeCount, ColorFilter kind, String label, long tint, Function0 onClick, boolean enabled, int changedFlags, int defaultFlags) {
      this.index = 1;
      this.modifier = modifier;
      this.badgeCount = badgeCount;
      this.kind = kind;
      this.label = label;
      this.tint = tint;
      this.onClick = onClick;
      this.enabled = enabled;
      this.changedFlags = changedFlags;
      this.defaultFlags = defaultFlags;
   }

   public FeedCardComposable(Modifier modifier, long tint, QueueDisplayType kind, int badgeCount, String label, boolean enabled, Function0 onClick, int changedFlags, int defaultFlags) {
      this.index = 2;
      this.modifier = modifier;
      this.tint = tint;
      this.kind = kind;
      this.badgeCount = badgeCount;
      this.label = label;
      this.enabled = enabled;
      this.onClick = onClick;
      this.changedFlags = changedFlags;
      this.defaultFlags = defaultFlags;
   }
}
