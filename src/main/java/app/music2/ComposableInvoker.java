/*
 * Adapts one of two music list overlay composables to a two-argument function shape, so a caller
 * holding only a Composer and a change mask can render it. The constructor captures a story
 * request, a feed card view model, a music view model, a dubbing playback view model and an int.
 * invoke unpacks the Composer and the Integer mask from its arguments and forwards them with the
 * captured values. The kind field picks which composable is called.
 */
package app.music2;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

import app.playback.DubbingPlaybackViewModel;
import app.story.StoryFeedCardViewModel;
import storymodel.StoryRequest;

public final class ComposableInvoker implements Function2 {
    public final int kind;
    public final StoryRequest owner;
    public final StoryFeedCardViewModel position;
    public final MusicViewModel config;
    public final DubbingPlaybackViewModel scope;
    public final int holder;

    public ComposableInvoker(StoryRequest owner, StoryFeedCardViewModel position, MusicViewModel config, DubbingPlaybackViewModel scope, int holder, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.position = position;
        this.config = config;
        this.scope = scope;
        this.holder = holder;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        // Kind 0 renders MusicListOverlay, and every other value, not just 1, renders
        // MusicListOverlayContent. In both branches the second argument must be a non-null
        // Integer, or unboxing it fails.
        switch (kind) {
            case 0:
                {
                    Composer composer = (Composer) o;
                    int changed = (Integer) o1;
                    return MusicListOverlayKt.MusicListOverlay(this.owner, this.position, this.config, this.scope, this.holder, composer, changed);
                }
            default:
                {
                    Composer composer = (Composer) o;
                    int changed = (Integer) o1;
                    return MusicListOverlayKt.MusicListOverlayContent(this.owner, this.position, this.config, this.scope, this.holder, composer, changed);
                }
        }
    }
}
