/*
 * Nested-scroll connection that tracks an overscroll pull past the end of a story list in a shared
 * float state, capped at flingThreshold. Post-scroll adds leftover negative deltas from the high
 * half of the Offset (x in Compose's packing) once the list cannot scroll forward, and fires one
 * long-press haptic when the cap is reached. Pre-scroll lets a positive delta shrink the pull back
 * toward zero first. showHaptic records that the haptic fired and is cleared when the pull drops
 * below the threshold.
 */
package topic.widget;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.hapticfeedback.HapticFeedback;
import androidx.compose.ui.hapticfeedback.HapticFeedbackType;
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection;
import androidx.compose.ui.input.nestedscroll.NestedScrollSource;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.ranges.RangesKt;

public final class TopicStoryNestedScroll implements NestedScrollConnection {
  public final List items;

  public final float flingThreshold;

  public final MutableFloatState accumulatedOffset;

  public final MutableState showHaptic;

  public final LazyListState listState;

  public final HapticFeedback haptic;

  public TopicStoryNestedScroll(List items, float flingThreshold, MutableFloatState accumulatedOffset, MutableState showHaptic, LazyListState listState, HapticFeedback haptic) {
    this.items = items;
    this.flingThreshold = flingThreshold;
    this.accumulatedOffset = accumulatedOffset;
    this.showHaptic = showHaptic;
    this.listState = listState;
    this.haptic = haptic;
  }

  @Override
  public long onPreScroll_OzD1aCk(long available, int source) {
    // With fewer than four items nothing is consumed, so the pull never builds up.
    if (items.size() < 4) {
      return Offset.Companion.getZero_F1C5BW0();
    }
    MutableFloatState accumulatedOffset$delegate = accumulatedOffset;
    // Only a positive x delta while a pull is held is taken. For example, pull 30 and delta 10
    // leave 20 and return 10, while delta 50 leaves 0 and returns 30.
    if (TopicCardKt.getAccumulatedOffset(accumulatedOffset$delegate) > 0.0F && Float.intBitsToFloat((int) (available >> 32)) > 0.0F) {
      float consumed = RangesKt.coerceAtLeast(TopicCardKt.getAccumulatedOffset(accumulatedOffset$delegate) - Float.intBitsToFloat((int) (available >> 32)), 0.0F);
      float consumedY = TopicCardKt.getAccumulatedOffset(accumulatedOffset$delegate) - consumed;
      TopicCardKt.setAccumulatedOffset(accumulatedOffset$delegate, consumed);
      // Dropping below the threshold re-arms the haptic so it can fire again on the next full
      // pull.
      if (TopicCardKt.getAccumulatedOffset(accumulatedOffset$delegate) < flingThreshold) {
        TopicCardKt.setShowHaptic(showHaptic, false);
      }
      // The undone amount goes in the high (x) half with zero in the low half, so the list does
      // not also scroll by it.
      return Offset.constructor_impl(Float.floatToRawIntBits(0.0F) & 0xFFFFFFFFL | (long) Float.floatToRawIntBits(consumedY) << 32);
    }
    return Offset.Companion.getZero_F1C5BW0();
  }

  @Override
  public long onPostScroll_DzOQY0M(long consumed, long available, int source) {
    if (items.size() < 4) {
      return Offset.Companion.getZero_F1C5BW0();
    }
    // Only user input builds the pull; other sources pass through unconsumed.
    if (!NestedScrollSource.equals_impl0(source, NestedScrollSource.Companion.getUserInput_WNlRxjI())) {
      return Offset.Companion.getZero_F1C5BW0();
    }
    // Nothing is added while the list can still scroll forward, so the pull starts only at the
    // end.
    if (listState.getCanScrollForward()) {
      return Offset.Companion.getZero_F1C5BW0();
    }
    if (Float.intBitsToFloat((int) (available >> 32)) < 0.0F) {
      MutableFloatState accumulatedOffset$delegate = accumulatedOffset;
      float newOffset = TopicCardKt.getAccumulatedOffset(accumulatedOffset$delegate) + Math.abs(Float.intBitsToFloat((int) (available >> 32)));
      // Example: threshold 100, pull 90 and delta -25 give 115, which is capped to 100; that
      // reaches the threshold and fires the haptic once.
      TopicCardKt.setAccumulatedOffset(accumulatedOffset$delegate, RangesKt.coerceAtMost(newOffset, flingThreshold));
      if (TopicCardKt.getAccumulatedOffset(accumulatedOffset$delegate) >= flingThreshold && !TopicCardKt.isShowHaptic(showHaptic)) {
        haptic.performHapticFeedback_CdsT49E(HapticFeedbackType.Companion.getLongPress_5zf0vsI());
        TopicCardKt.setShowHaptic(showHaptic, true);
      }
      // Returning all of available marks the whole leftover, both halves, as consumed.
      return available;
    }
    return Offset.Companion.getZero_F1C5BW0();
  }

  @Override
  public Object onPreFling_QWom1Mo(long available, Continuation continuation) {
    // Fling handling is delegated with this connection and the values unchanged.
    return androidx.compose.ui.input.nestedscroll.a_2.aaod(this, available, continuation);
  }

  @Override
  public Object onPostFling_RZ2iAVY(long consumed, long available, Continuation continuation) {
    return androidx.compose.ui.input.nestedscroll.a_2.a(this, consumed, available, continuation);
  }
}
