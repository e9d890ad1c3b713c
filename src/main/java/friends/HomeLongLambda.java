package friends;

import kotlin.jvm.functions.Function2;

import app.home.HomeScreenKt;
import app.model2.StoryFeedItem;

public final class HomeLongLambda implements Function2 {
    public final int switching_field;
    public final long $randomSeed;

    public HomeLongLambda(long j, int i) {
        this.$randomSeed = j;
        this.switching_field = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Both arguments are converted before dispatch, so the first must be a Number and the
        // second a StoryFeedItem; the seed reaches either target unchanged.
        int pagePosition = ((Number) obj).intValue();
        StoryFeedItem storyItem = (StoryFeedItem) obj2;
        switch (this.switching_field) {
            case 0:
                return FriendsScreenKt.StoryListScreen$lambda$13$lambda$9(this.$randomSeed, pagePosition, storyItem);
            default:
                return HomeScreenKt.HomeScreen$lambda$59$lambda$58$lambda$55(this.$randomSeed, pagePosition, storyItem);
        }
    }
}
