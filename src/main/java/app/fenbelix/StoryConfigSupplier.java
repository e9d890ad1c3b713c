/*
 * Zero-argument callback over one StoryFeedConfig that returns whatever the indexed call yields: 0
 * the feed card title, 1 disableAutoPlayOnDispose, 2 releaseStoryPlayback, and any other index
 * extractPageName.
 */
package app.fenbelix;

import app.model2.StoryFeedConfig;
import app.story.StoryFeedCardKt2;

import kotlin.jvm.functions.Function0;

public final class StoryConfigSupplier implements Function0 {
    public final StoryFeedConfig storyData;
    public final int switchIndex;

    public StoryConfigSupplier(StoryFeedConfig config, int index) {
        storyData = config;
        switchIndex = index;
    }

    @Override
    public final Object invoke() {
        // Negative indexes and those above 2 both land on the default branch.
        switch (switchIndex) {
            case 0: {
                return FenbeLixFeedCardKt.getFeedCardTitle(storyData);
            }
            case 1: {
                return StoryPlayerKt.disableAutoPlayOnDispose(storyData);
            }
            case 2: {
                return VerticalStoryPlayerKt.releaseStoryPlayback(storyData);
            }
            default: {
                StoryFeedConfig storyFeedConfig = storyData;
                return StoryFeedCardKt2.extractPageName(storyFeedConfig);
            }
        }
    }
}
