/*
 * Function object bound to one ExoPlayer that serves one of two callbacks, chosen by variant. One
 * is a disposable-effect block that passes the player and its scope to
 * InteractionVideoPreview.releasePlayerEffect. The other is a factory that turns a Context into a
 * player view through IntroCardLayer.
 */
package animation;

import android.content.Context;

import androidx.compose.runtime.DisposableEffectScope;
import androidx.media3.exoplayer.ExoPlayer;

import kotlin.jvm.functions.Function1;

import intro.IntroCardLayer;

public final class PlayerEffect implements Function1 {
    // 0 registers the dispose effect for the player, otherwise a player view is created.
    public final int variant;
    public final ExoPlayer player;

    public PlayerEffect(ExoPlayer player, int variant) {
        this.variant = variant;
        this.player = player;
    }

    @Override
    public final Object invoke(Object o) {
        switch (variant) {
            case 0:
                return InteractionVideoPreview.releasePlayerEffect(player, (DisposableEffectScope) o);
            default:
                return IntroCardLayer.createPlayerView(player, (Context) o);
        }
    }
}
