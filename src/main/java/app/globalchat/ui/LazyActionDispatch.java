/*
 * Picks one of seven unlock actions in OCCharacterCardKt for the given view model and returns its
 * result. $mode 0 through 5 map to the first through sixth actions, and any other value, such as
 * 6, 9 or -1, falls to the seventh. Nothing runs at construction; the action is chosen and called
 * only when invoke runs.
 */
package app.globalchat.ui;

import app.gartafen.GartaFenViewModel;
import kotlin.jvm.functions.Function0;

public final class LazyActionDispatch implements Function0 {
    public final int $mode;
    public final GartaFenViewModel $unlockViewModel;

    public LazyActionDispatch(GartaFenViewModel $unlockViewModel, int $mode) {
        this.$mode = $mode;
        this.$unlockViewModel = $unlockViewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.$mode) {
            case 0:
                return OCCharacterCardKt.firstUnlockAction(this.$unlockViewModel);
            case 1:
                return OCCharacterCardKt.secondUnlockAction(this.$unlockViewModel);
            case 2:
                return OCCharacterCardKt.thirdUnlockAction(this.$unlockViewModel);
            case 3:
                return OCCharacterCardKt.fourthUnlockAction(this.$unlockViewModel);
            case 4:
                return OCCharacterCardKt.fifthUnlockAction(this.$unlockViewModel);
            case 5:
                return OCCharacterCardKt.sixthUnlockAction(this.$unlockViewModel);
            default:
                return OCCharacterCardKt.seventhUnlockAction(this.$unlockViewModel);
        }
    }
}
