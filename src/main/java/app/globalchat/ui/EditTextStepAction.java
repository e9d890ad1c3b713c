package app.globalchat.ui;

import app.zendario.form.StoryboardCard;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Storyboard submit-bar action; mode 0 reports "edit_text", and any other mode reports
 * "next_step".
 */
public final class EditTextStepAction implements Function0 {
    public final int $mode;
    public final Function1 $onAction;
    public final Function2 $onEvent;
    public final StoryboardCard $this_SubmitBar;

    public EditTextStepAction(Function2 $onEvent, StoryboardCard $this_SubmitBar, Function1 $onAction, int $mode) {
        this.$mode = $mode;
        this.$onEvent = $onEvent;
        this.$this_SubmitBar = $this_SubmitBar;
        this.$onAction = $onAction;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.$mode) {
            case 0: {
                StoryboardCard $this_SubmitBar = this.$this_SubmitBar;
                String id = $this_SubmitBar.getId();
                // The event gets only the card id, while $onAction gets the whole card; the event
                // is reported first.
                this.$onEvent.invoke(id, "edit_text");
                this.$onAction.invoke($this_SubmitBar);
                return Unit.INSTANCE;
            }
            default: {
                StoryboardCard $this_SubmitBar = this.$this_SubmitBar;
                String id = $this_SubmitBar.getId();
                this.$onEvent.invoke(id, "next_step");
                this.$onAction.invoke($this_SubmitBar);
                return Unit.INSTANCE;
            }
        }
    }
}
