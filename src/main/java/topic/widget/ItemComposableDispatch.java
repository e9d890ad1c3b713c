/*
 * invoke takes a scope, an Integer, a Composer and an Integer mask, and renders the loading, empty
 * story or empty points item chosen by kind; any kind other than 0 or 1 renders the points one.
 */
package topic.widget;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.foundation.lazy.grid.LazyGridItemScope;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function4;

import app.points.card.PointDetailCardSingletons;
import profile.UserProfileComposableLambdas;

/**
 * Item content lambdas for lazy list and grid builders, selected by kind.
 */
public final class ItemComposableDispatch implements Function4 {
  public final int kind;

  public ItemComposableDispatch(int kind) {
    this.kind = kind;
  }

  @Override
  public Object invoke(Object o1, Object o2, Object o3, Object o4) {
    return switch (kind) {
      // Kinds 0 and 2 expect a LazyItemScope and pass the Integer before the scope. Kind 1 expects
      // a LazyGridItemScope, so a grid scope given to kind 0 fails the cast.
      case 0 -> TopicLoadingSingletons.topicLoadingItem((Integer) o2, (LazyItemScope) o1, (Composer) o3, (Integer) o4);
      case 1 -> UserProfileComposableLambdas.emptyStoryItem((LazyGridItemScope) o1, (Integer) o2, (Composer) o3, (Integer) o4);
      default -> PointDetailCardSingletons.emptyItemContent((Integer) o2, (LazyItemScope) o1, (Composer) o3, (Integer) o4);
    };
  }
}
