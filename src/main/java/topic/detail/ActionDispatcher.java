package topic.detail;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A zero-argument lambda bound to one TopicDetailViewModel: index 1 loads more, index 2 refreshes.
 */
public final class ActionDispatcher implements Function0
{
    public final int dispatchIndex;
    public final TopicDetailViewModel owner;

    public ActionDispatcher( TopicDetailViewModel topicDetailViewModel, int dispatchIndex )
    {
        this.dispatchIndex = dispatchIndex;
        this.owner = topicDetailViewModel;
    }

    @Override
    public Object invoke()
    {
        switch ( this.dispatchIndex )
        {
            case 1:
                // TopicDetailContent's onLoadMore: skipped while refreshing or already loading.
                if ( !this.owner.getUiState().getValue().isRefreshing() && !this.owner.isLoading().getValue() )
                {
                    this.owner.setLoading( false );
                }
                return Unit.INSTANCE;
            case 2:
                // TopicDetailContent's onRefresh.
                this.owner.setLoading( true );
                return Unit.INSTANCE;
            default:
                // The TopicBackgroundContent and TopicDetailScreen lambdas this index stood for exist nowhere.
                throw new IllegalStateException( "No action for dispatch index " + this.dispatchIndex );
        }
    }
}
