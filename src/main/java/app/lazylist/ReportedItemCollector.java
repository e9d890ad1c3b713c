package app.lazylist;

import app.event2.ItemEvent;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;
import lacp.AppLogger;

// Logs each reported-item event and forwards it to the view model.
public final class ReportedItemCollector implements FlowCollector {
  public final TopicCardViewModel viewModel;

  public ReportedItemCollector(TopicCardViewModel viewModel) {
    this.viewModel = viewModel;
  }

  @Override
  public Object emit(Object event, Continuation continuation) {
    // The cast throws ClassCastException for any event other than an ItemReported, so the
    // upstream flow must emit only that type.
    ItemEvent.ItemReported report = (ItemEvent.ItemReported) event;
    int itemType = report.getItemType();
    String itemId = report.getItemId();
    AppLogger.logD(
        "subscribeToFeedItemReportedEvent: 接收到举报事件, itemType=" + itemType + ", itemId=" + itemId,
        "TopicCardViewModel");
    // The event is logged before it is forwarded. Unit is returned directly, so emit never
    // suspends.
    viewModel.reportItem(report.getItemType(), itemId);
    return Unit.INSTANCE;
  }
}
