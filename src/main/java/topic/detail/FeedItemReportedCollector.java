/*
 * Takes item-reported events from a flow and hands each item type and id to reportItem on the
 * topic detail view model, logging them under that view model's tag.
 */
package topic.detail;

import app.event2.ItemEvent;
import lacp.AppLogger;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class FeedItemReportedCollector implements FlowCollector
{
    public final TopicDetailViewModel viewModel;

    public FeedItemReportedCollector( TopicDetailViewModel topicDetailViewModel )
    {
        this.viewModel = topicDetailViewModel;
    }

    @Override
    public Object emit( Object value, Continuation continuation )
    {
        // Any value that is not ItemReported throws ClassCastException here.
        ItemEvent.ItemReported itemReported = (ItemEvent.ItemReported) value;
        AppLogger.logD( "subscribeToFeedItemReportedEvent: 接收到举报事件, itemType=" + itemReported.getItemType() + ", itemId=" + itemReported.getItemId(), "TopicDetailViewModel" );
        // Handled inline, so the upstream waits for reportItem to return.
        this.viewModel.reportItem( itemReported.getItemType(), itemReported.getItemId() );
        return Unit.INSTANCE;
    }
}
