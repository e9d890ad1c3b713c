/*
 * Reports a tap on the role creation form's submit bar and then passes the form's id to $onItem.
 * $mode selects the event label: 0 sends "description_text" and any other value sends "next_step".
 * The event callback runs before $onItem, and both get the same id, read from the form at tap
 * time.
 */
package app.globalchat.ui;

import app.zendario.form.RoleCreationForm;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DescriptionStepAction implements Function0 {
    public final int $mode;
    public final Function2 $onEvent;
    public final Function1 $onItem;
    public final RoleCreationForm $this_SubmitBar;

    public DescriptionStepAction(Function2 $onEvent, RoleCreationForm $this_SubmitBar, Function1 $onItem, int $mode) {
        this.$mode = $mode;
        this.$onEvent = $onEvent;
        this.$this_SubmitBar = $this_SubmitBar;
        this.$onItem = $onItem;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.$mode) {
            case 0: {
                String id = this.$this_SubmitBar.id;
                this.$onEvent.invoke(id, "description_text");
                this.$onItem.invoke(id);
                return Unit.INSTANCE;
            }
            default: {
                String id = this.$this_SubmitBar.id;
                this.$onEvent.invoke(id, "next_step");
                this.$onItem.invoke(id);
                return Unit.INSTANCE;
            }
        }
    }
}
