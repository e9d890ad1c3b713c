/*
 * Forwards a Compose call to the Media3 progress indicator or time text function, chosen by an
 * index fixed at construction. The captured player, three ints, coroutine scope and content slot
 * are passed in constructor order, followed by the Composer and the changed int that invoke
 * receives.
 */
package app.player.indicators;

import androidx.compose.runtime.Composer;
import androidx.media3.common.Player;
import androidx.media3.ui.compose.indicators.ProgressIndicatorKt;
import androidx.media3.ui.compose.indicators.TimeTextKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CoroutineScope;

public final class PlayerIndicatorContent implements Function2 {
    public final Player $player;
    public final int $changed;
    public final CoroutineScope $scope;
    public final Function3 $content;
    public final int $changed1;
    public final int $changed2;
    public final int $indicatorIndex;

    public PlayerIndicatorContent(Player player, int changed, CoroutineScope scope, Function3 content, int changed1, int changed2, int indicatorIndex) {
        this.$indicatorIndex = indicatorIndex;
        this.$player = player;
        this.$changed = changed;
        this.$scope = scope;
        this.$content = content;
        this.$changed1 = changed1;
        this.$changed2 = changed2;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Only index 0 selects the progress indicator; every other value, such as 1 or -1, selects
        // the time text.
        switch (this.$indicatorIndex) {
            case 0:
                // The two invoke arguments are cast inside the call, so a non-Composer or
                // non-Integer argument throws ClassCastException.
                return ProgressIndicatorKt.a(this.$player, this.$changed, this.$scope, this.$content, this.$changed1, this.$changed2, (Composer) composer, ((Integer) changed).intValue());
            default:
                return TimeTextKt.a(this.$player, this.$changed, this.$scope, this.$content, this.$changed1, this.$changed2, (Composer) composer, ((Integer) changed).intValue());
        }
    }
}
