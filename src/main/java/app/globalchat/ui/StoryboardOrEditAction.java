/*
 * Chooses between two follow-ups for the role creation form's submit bar, using a readiness flag
 * fixed at construction. When $storyboardReady is true, it reports "view_storyboard" and calls
 * $onStoryboard; otherwise it reports "edit_description" and calls $onEdit. Both paths pass the
 * form id and report the event before the callback.
 */
package app.globalchat.ui;

import app.zendario.form.RoleCreationForm;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class StoryboardOrEditAction implements Function0 {
    public final Function1 $onEdit;
    public final Function2 $onEvent;
    public final Function1 $onStoryboard;
    public final boolean $storyboardReady;
    public final RoleCreationForm $this_SubmitBar;

    public StoryboardOrEditAction(boolean $storyboardReady, Function2 $onEvent, RoleCreationForm $this_SubmitBar, Function1 $onStoryboard, Function1 $onEdit) {
        this.$onEvent = $onEvent;
        this.$this_SubmitBar = $this_SubmitBar;
        this.$storyboardReady = $storyboardReady;
        this.$onStoryboard = $onStoryboard;
        this.$onEdit = $onEdit;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        String id = this.$this_SubmitBar.id;
        boolean $storyboardReady = this.$storyboardReady;
        Function2 $onEvent = this.$onEvent;
        if ($storyboardReady) {
            $onEvent.invoke(id, "view_storyboard");
            this.$onStoryboard.invoke(id);
        } else {
            $onEvent.invoke(id, "edit_description");
            this.$onEdit.invoke(id);
        }
        return Unit.INSTANCE;
    }
}
