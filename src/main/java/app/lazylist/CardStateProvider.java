/*
 * Zero-argument callback bound to one TopicViewModel: invoke runs the action chosen by kind (0
 * retry, 1 refresh, 2 set refreshing, any other value the back-press handler) and returns its
 * result.
 */
package app.lazylist;

import kotlin.jvm.functions.Function0;

public final class CardStateProvider implements Function0 {
  public final int kind;

  public final TopicViewModel cardState;

  public CardStateProvider(TopicViewModel cardState, int kind) {
    this.kind = kind;
    this.cardState = cardState;
  }

  @Override
  public Object invoke() {
    return switch (kind) {
      case 0 -> TopicListContentKt.retryTopics(cardState);
      case 1 -> TopicListContentKt.refreshTopics(cardState);
      case 2 -> TopicListContentKt.setRefreshing(cardState);
      default -> TopicScreenKt.onBackPressed(cardState);
    };
  }
}
