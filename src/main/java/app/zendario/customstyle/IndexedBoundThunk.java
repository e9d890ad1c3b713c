/*
 * Binds a CustomStyleViewModel and a Function0 into a no-argument callback; kind picks which
 * handler gets both, four in CustomStyleActions and one static method on the view model class.
 */
package app.zendario.customstyle;

import kotlin.jvm.functions.Function0;

// Each kind selects one of several merged lambda bodies.
public final class IndexedBoundThunk implements Function0 {
    public final int kind;
    public final CustomStyleViewModel owner;
    public final Function0 action;

    public IndexedBoundThunk(CustomStyleViewModel customStyleViewModel, Function0 function0, int kind) {
        this.kind = kind;
        this.owner = customStyleViewModel;
        this.action = function0;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return CustomStyleActions.onCancelQueueRequested(this.owner, this.action);
            case 1:
                return CustomStyleActions.withCleanupCallback(this.owner, this.action);
            case 2:
                return CustomStyleActions.onLeaveWithCleanup(this.owner, this.action);
            case 3:
                return CustomStyleActions.finishAndExit(this.owner, this.action);
            // Kind 4 and any other value outside 0 to 3 route to finishQueueCancel; the action is
            // only handed over, never invoked by this class itself.
            default:
                return CustomStyleViewModel.finishQueueCancel(this.owner, this.action);
        }
    }
}
