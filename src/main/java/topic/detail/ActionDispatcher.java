package topic.detail;

import kotlin.jvm.functions.Function0;

/**
 * A zero-argument lambda bound to one TopicDetailViewModel. Indexes 0 to 2 are explicit, and any
 * other index runs TopicDetailScreen$lambda$59$lambda$58$lambda$54.
 */
public final class ActionDispatcher implements Function0
{
    public final int dispatchIndex;
    public final TopicDetailViewModel owner;

    public ActionDispatcher( TopicDetailViewModel topicDetailViewModel, int i )
    {
        this.dispatchIndex = i;
        this.owner = topicDetailViewModel;
    }

    @Override
    public Object invoke()
    {
        switch ( this.dispatchIndex )
        {
            case 0:
                return TopicDetailKt.TopicBackgroundContent$lambda$16( this.owner );
            case 1:
                return TopicDetailKt.TopicDetailContent$lambda$29( this.owner );
            case 2:
                return TopicDetailKt.TopicDetailContent$lambda$30( this.owner );
            default:
                return TopicDetailKt.TopicDetailScreen$lambda$59$lambda$58$lambda$54( this.owner );
        }
    }
}
