package feed.card;

import android.os.SystemClock;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.graphics.TransformOrigin;
import androidx.compose.ui.graphics.TransformOriginKt;

import gesture.PressScaleState;

import interaction.PressHandler;

import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;

import model.ContentSize;

/**
 * On press, notifies the callback, records the press time and resets scale. It then moves the
 * transform origin to the press point within the content.
 */
public final class TransformOriginAnimator implements PressHandler {
   public long startTime;
   public final State callbackState;
   public final PressScaleState target;
   public final State sizeState;
   public final State scaleState;
   public final State visibleState;
   public final State pressedState;

   public TransformOriginAnimator(State callbackState, PressScaleState target, State sizeState, State scaleState, State visibleState, State pressedState) {
      this.callbackState = callbackState;
      this.target = target;
      this.sizeState = sizeState;
      this.scaleState = scaleState;
      this.visibleState = visibleState;
      this.pressedState = pressedState;
   }

   public final void updateOrigin(long origin) {
      ((Function1)this.callbackState.getValue()).invoke(true);
      // elapsedRealtime is monotonic, so wall-clock changes cannot skew durations measured from
      // startTime.
      this.startTime = SystemClock.elapsedRealtime();
      PressScaleState pressScale = this.target;
      pressScale.scale.setFloatValue(1.0F);
      MutableState originState = pressScale.transformOrigin;
      // Without a measured size the origin falls back to the center. With a size, x 150 on width
      // 300 gives 0.5, and x 450 gives 1.5, clamped to 1.0.
      ContentSize size = (ContentSize)this.sizeState.getValue();
      // The packed offset holds x in the high 32 bits and y in the low 32 bits; both are made relative to the content size.
      originState.setValue(TransformOrigin.box_impl(size != null ? TransformOriginKt.TransformOrigin(RangesKt.coerceIn(Float.intBitsToFloat((int)(origin >> 32)) / size.width, 0.0F, 1.0F), RangesKt.coerceIn(Float.intBitsToFloat((int)(origin & 4294967295L)) / size.height, 0.0F, 1.0F)) : TransformOrigin.Companion.getCenter_SzJe1aQ()));
   }
}
