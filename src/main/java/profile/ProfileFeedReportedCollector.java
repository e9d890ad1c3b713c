/*
 * Receives item-reported events from a flow and passes each one's item type and id to reportItem
 * on the held view model, logging them first.
 */
package profile;

import app.event2.ItemEvent;
import lacp.AppLogger;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class ProfileFeedReportedCollector implements FlowCollector
{
    public final UserProfileViewModel profile;

    public ProfileFeedReportedCollector( UserProfileViewModel viewModel )
    {
        this.profile = viewModel;
    }

    @Override
    public Object emit( Object value, Continuation continuation )
    {
        // Only ItemReported values are accepted; other types throw ClassCastException.
        ItemEvent.ItemReported itemReported = (ItemEvent.ItemReported) value;
        AppLogger.logD( "subscribeToFeedItemReportedEvent: 接收到举报事件, itemType=" + itemReported.getItemType() + ", itemId=" + itemReported.getItemId(), "UserProfileViewModel" );
        // reportItem runs before emit returns, so the next event waits for it.
        this.profile.reportItem( itemReported.getItemType(), itemReported.getItemId() );
        return Unit.INSTANCE;
    }
}
