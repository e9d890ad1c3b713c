/*
 * Builds disposable-effect callbacks that link a MusicViewModel and a DubbingPlaybackViewModel
 * within a DisposableEffectScope; selector 0 uses the audio setting overlay's effect and any other
 * selector the music list overlay's effect. Both receive the same two captured view models, so
 * only the helper differs.
 */
package zendario.audio;

import androidx.compose.runtime.DisposableEffectScope;

import kotlin.jvm.functions.Function1;

import app.music2.MusicListOverlayKt;
import app.music2.MusicViewModel;
import app.playback.DubbingPlaybackViewModel;

public final class DisposableEffectFactory implements Function1 {
    public final int selector;

    public final MusicViewModel creator;
    public final DubbingPlaybackViewModel listener;

    public DisposableEffectFactory(MusicViewModel creator, DubbingPlaybackViewModel listener, int selector) {
        this.selector = selector;
        this.creator = creator;
        this.listener = listener;
    }

    @Override
    public final Object invoke(Object scope) {
        switch ( this.selector ) {
            case 0:
                return AudioSettingOverlayKt.musicPlaybackEffect(creator, listener, (DisposableEffectScope) scope);
            default:
                return MusicListOverlayKt.musicListPlaybackEffect(creator, listener, (DisposableEffectScope) scope);
        }
    }
}
