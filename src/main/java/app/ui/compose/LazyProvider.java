/*
 * A no-argument function object that runs one of two dialog actions with a captured DialogData and
 * AppNavigator and returns that action's result.
 */
package app.ui.compose;

import kotlin.jvm.functions.Function0;

import app.dialog.DialogData;
import app.navigation2.AppNavigator;

public final class LazyProvider implements Function0 {
    // Selects the primary (0) or the secondary action.
    public final int index;
    public final DialogData item;
    public final AppNavigator owner;

    public LazyProvider(DialogData item, AppNavigator owner, int index) {
        this.index = index;
        this.item = item;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        // Only exactly 0 reaches the first branch; index 1, 2 or -1 all take the default.
        switch(this.index) {
            case 0:
                return GlobalDialogsKt.runPrimaryAction(this.item, this.owner);
            default:
                return GlobalDialogsKt.runSecondaryAction(this.item, this.owner);
        }
    }
}
