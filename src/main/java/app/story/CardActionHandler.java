/*
 * Forwards its argument to one of two story card lambdas, together with five captured values: the
 * model, id, source, tag and playback tracker. Kind 0 treats the argument as an InputMode and
 * calls storyCard$lambda$294. Any other kind treats it as a CharacterTraverseOption and calls
 * handleOptionSelected$lambda$420.
 */
package app.story;

import kotlin.jvm.functions.Function1;

import app.model2.StoryFeedConfig;
import app.obtato.StoryPlaybackTracker;
import traverse.CharacterTraverseOption;
import traverse.InputMode;

public final class CardActionHandler implements Function1 {
    public final int kind;
    public final StoryFeedCardViewModel model;
    public final String id;
    public final StoryFeedConfig source;
    public final String tag;
    public final StoryPlaybackTracker playbackTracker;

    public CardActionHandler(StoryFeedCardViewModel model, String id, StoryFeedConfig source, String tag, StoryPlaybackTracker playbackTracker, int kind) {
        this.kind = kind;
        this.model = model;
        this.id = id;
        this.source = source;
        this.tag = tag;
        this.playbackTracker = playbackTracker;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0:
                StoryPlaybackTracker playbackTracker = this.playbackTracker;
                // An argument of the wrong type for the kind throws ClassCastException here, while
                // a null passes the cast and reaches the lambda as null.
                InputMode input = (InputMode) value;
                return StoryFeedCardKt2.storyCard$lambda$294(model, id, source, tag, playbackTracker, input);
            default:
                StoryPlaybackTracker playbackTracker1 = this.playbackTracker;
                CharacterTraverseOption option = (CharacterTraverseOption) value;
                return StoryFeedCardKt2.handleOptionSelected$lambda$420(model, id, source, tag, playbackTracker1, option);
        }
    }
}
