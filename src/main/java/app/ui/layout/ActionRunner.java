/*
 * Wraps a held no-argument action as a callback that runs it and always returns Unit, discarding
 * whatever the action returns.
 */
package app.ui.layout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActionRunner implements Function0 {

    /**
     * Only decides whether a null action is tolerated: kinds 0 to 13 make the same call, and any
     * other value, negatives included, goes to the default.
     */
    public final int kind;
    /**
     * Run on every invoke; it may be null only when kind falls outside 0 to 13.
     */
    public final Function0 action;

    public ActionRunner(int kind, Function0 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0:
                // Kinds 0 to 13 invoke the action without a null check, so a null action throws
                // NullPointerException there; for example kind 13 with null fails while kind 14
                // returns Unit.
                this.action.invoke();
                return Unit.INSTANCE;
            case 1:
                this.action.invoke();
                return Unit.INSTANCE;
            case 2:
                this.action.invoke();
                return Unit.INSTANCE;
            case 3:
                this.action.invoke();
                return Unit.INSTANCE;
            case 4:
                this.action.invoke();
                return Unit.INSTANCE;
            case 5:
                this.action.invoke();
                return Unit.INSTANCE;
            case 6:
                this.action.invoke();
                return Unit.INSTANCE;
            case 7:
                this.action.invoke();
                return Unit.INSTANCE;
            case 8:
                this.action.invoke();
                return Unit.INSTANCE;
            case 9:
                this.action.invoke();
                return Unit.INSTANCE;
            case 10:
                this.action.invoke();
                return Unit.INSTANCE;
            case 11:
                this.action.invoke();
                return Unit.INSTANCE;
            case 12:
                this.action.invoke();
                return Unit.INSTANCE;
            case 13:
                this.action.invoke();
                return Unit.INSTANCE;
            default:
                // Only this case tolerates a null action.
                if (this.action != null) {
                    this.action.invoke();
                }
                return Unit.INSTANCE;
        }
    }
}
