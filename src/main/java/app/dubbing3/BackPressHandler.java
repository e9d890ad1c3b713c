/*
 * Acts as a no-argument callback that asks the held owner for its back-press dispatcher, calls ab
 * on that dispatcher, and returns Unit.
 */
package app.dubbing3;

import app.dispatch.bg_2;
import app.dispatch.bjw_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class BackPressHandler implements Function0 {

    public final int kind;
    public final bjw_2 dispatcherOwner;

    public BackPressHandler(bjw_2 dispatcherOwner, int kind) {
        this.kind = kind;
        this.dispatcherOwner = dispatcherOwner;
    }

    @Override
    public Object invoke() {
        // Both branches run the same steps, so the result does not depend on kind; a negative or
        // unknown kind takes the default branch.
        switch (kind) {
            case 0:
                {
                    bjw_2 owner = dispatcherOwner;
                    // A null owner or a null dispatcher ends the call with Unit instead of
                    // throwing, and ab is skipped.
                    if (owner != null) {
                        bg_2 dispatcher = owner.getOnBackPressedDispatcher();
                        if (dispatcher != null) {
                            dispatcher.ab();
                        }
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    bjw_2 owner = dispatcherOwner;
                    if (owner != null) {
                        bg_2 dispatcher = owner.getOnBackPressedDispatcher();
                        if (dispatcher != null) {
                            dispatcher.ab();
                        }
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
