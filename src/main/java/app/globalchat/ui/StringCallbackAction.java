/*
 * Passes the role creation form's id to $onGenerate on each tap, without reporting an event. The
 * two branches of the $mode switch do the same thing, so every mode gives the same call. The id is
 * read from the form when invoke runs.
 */
package app.globalchat.ui;

import app.zendario.form.RoleCreationForm;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class StringCallbackAction implements Function0 {
    public final int $mode;
    public final Function1 $onGenerate;
    public final RoleCreationForm $this_SubmitBar;

    public StringCallbackAction(Function1 $onGenerate, RoleCreationForm $this_SubmitBar, int $mode) {
        this.$mode = $mode;
        this.$onGenerate = $onGenerate;
        this.$this_SubmitBar = $this_SubmitBar;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.$mode) {
            case 0: {
                String id = this.$this_SubmitBar.id;
                this.$onGenerate.invoke(id);
                return Unit.INSTANCE;
            }
            default: {
                String id = this.$this_SubmitBar.id;
                this.$onGenerate.invoke(id);
                return Unit.INSTANCE;
            }
        }
    }
}
