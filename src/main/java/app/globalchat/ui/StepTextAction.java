/*
 * Reports a tap on the story creation form's submit bar and then passes the form id to
 * $onCreateClick. $mode picks the event label: 0 gives "description_text", 1 gives
 * "edit_description", and any other value gives "next_step". Every branch makes the same two calls
 * in the same order, event first, with the id read from the form at tap time, so only the label
 * differs.
 */
package app.globalchat.ui;

import app.zendario.form.StoryCreationForm;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class StepTextAction implements Function0 {
    public final int $mode;
    public final Function1 $onCreateClick;
    public final Function2 $onEvent;
    public final StoryCreationForm $this_SubmitBar;

    public StepTextAction(Function2 $onEvent, StoryCreationForm $this_SubmitBar, Function1 $onCreateClick, int $mode) {
        this.$mode = $mode;
        this.$onEvent = $onEvent;
        this.$this_SubmitBar = $this_SubmitBar;
        this.$onCreateClick = $onCreateClick;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.$mode) {
            case 0: {
                String id = this.$this_SubmitBar.id;
                this.$onEvent.invoke(id, "description_text");
                this.$onCreateClick.invoke(id);
                return Unit.INSTANCE;
            }
            case 1: {
                String id = this.$this_SubmitBar.id;
                this.$onEvent.invoke(id, "edit_description");
                this.$onCreateClick.invoke(id);
                return Unit.INSTANCE;
            }
            default: {
                String id = this.$this_SubmitBar.id;
                this.$onEvent.invoke(id, "next_step");
                this.$onCreateClick.invoke(id);
                return Unit.INSTANCE;
            }
        }
    }
}
