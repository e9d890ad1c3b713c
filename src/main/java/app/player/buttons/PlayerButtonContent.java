/*
 * Forwards a Compose call to one of eight Media3 button functions, chosen by an index fixed at
 * construction. The constructor captures a Player, a Function3 content slot and an int. Invoke
 * adds the Composer and the changed int it receives, and passes all five values to the chosen
 * target in that order.
 */
package app.player.buttons;

import androidx.compose.runtime.Composer;
import androidx.media3.common.Player;
import androidx.media3.ui.compose.buttons.MuteButtonKt;
import androidx.media3.ui.compose.buttons.NextButtonKt;
import androidx.media3.ui.compose.buttons.PlayPauseButtonKt;
import androidx.media3.ui.compose.buttons.PlaybackSpeedControlKt;
import androidx.media3.ui.compose.buttons.PreviousButtonKt;
import androidx.media3.ui.compose.buttons.SeekBackButtonKt;
import androidx.media3.ui.compose.buttons.SeekForwardButtonKt;
import androidx.media3.ui.compose.buttons.ShuffleButtonKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class PlayerButtonContent implements Function2 {
    public final Player $player;
    public final Function3 $content;
    /**
     * Int captured at construction and passed to every target as its third argument, separate from
     * the changed value that invoke receives.
     */
    public final int $changed;
    /**
     * Indices 0 to 6 pick mute, next, play/pause, playback speed, previous, seek back and seek
     * forward in that order; any other value, including a negative one, falls to shuffle.
     */
    public final int $buttonIndex;

    public PlayerButtonContent(Player player, Function3 content, int changed, int buttonIndex) {
        this.$buttonIndex = buttonIndex;
        this.$player = player;
        this.$content = content;
        this.$changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int i = this.$buttonIndex;
        Composer innerComposer = (Composer) composer;
        // Unboxing throws NullPointerException on null and ClassCastException if the argument is
        // not an Integer, before any target runs.
        int intValue = ((Integer) changed).intValue();
        switch (i) {
            case 0:
                return MuteButtonKt.a(this.$player, this.$content, this.$changed, innerComposer, intValue);
            case 1:
                return NextButtonKt.a(this.$player, this.$content, this.$changed, innerComposer, intValue);
            case 2:
                return PlayPauseButtonKt.a(this.$player, this.$content, this.$changed, innerComposer, intValue);
            case 3:
                return PlaybackSpeedControlKt.a(this.$player, this.$content, this.$changed, innerComposer, intValue);
            case 4:
                return PreviousButtonKt.a(this.$player, this.$content, this.$changed, innerComposer, intValue);
            case 5:
                return SeekBackButtonKt.a(this.$player, this.$content, this.$changed, innerComposer, intValue);
            case 6:
                return SeekForwardButtonKt.a(this.$player, this.$content, this.$changed, innerComposer, intValue);
            default:
                return ShuffleButtonKt.a(this.$player, this.$content, this.$changed, innerComposer, intValue);
        }
    }
}
