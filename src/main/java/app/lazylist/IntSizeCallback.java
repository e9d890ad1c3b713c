/*
 * One-argument callback for a measured size: invoke passes the captured density, start and end
 * offsets and expanded state, plus the IntSize, to a topic list or topic detail height updater.
 */
package app.lazylist;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.IntSize;

import kotlin.jvm.functions.Function1;

import topic.detail.TopicDetailKt;

/**
 * Size callbacks that pass the measured size on to the selected handler.
 */
public final class IntSizeCallback implements Function1 {
  // 0: topic list content; otherwise topic detail.
  public final int kind;

  public final Density density;
  public final float startOffset;
  public final float endOffset;
  /**
   * Shared with the updater; this class only hands it on and never reads or writes it.
   */
  public final MutableState expanded;

  public IntSizeCallback(Density density, float startOffset, float endOffset, MutableState expanded, int kind) {
    this.kind = kind;
    this.density = density;
    this.startOffset = startOffset;
    this.endOffset = endOffset;
    this.expanded = expanded;
  }

  @Override
  public Object invoke(Object size) {
    return switch (kind) {
      case 0 -> TopicListContentKt.updateListHeight(density, startOffset, endOffset, expanded, (IntSize) size);
      // Any kind other than 0 lands here. The argument must be an IntSize or the cast throws.
      default -> TopicDetailKt.updateBottomBarHeight(density, startOffset, endOffset, expanded, (IntSize) size);
    };
  }
}
