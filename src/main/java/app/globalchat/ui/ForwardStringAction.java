/*
 * Forwards the story creation form's id to the sprite-generate click callback on each tap. Both
 * branches of the $mode switch do the same thing, so the mode has no effect, and no event is
 * reported before the callback. The id is read from the form at call time, not at construction.
 */
package app.globalchat.ui;

import app.zendario.form.StoryCreationForm;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ForwardStringAction implements Function0 {
    public final int $mode;
    public final Function1 $onSpriteGenerateClick;
    public final StoryCreationForm $this_SubmitBar;

    public ForwardStringAction(Function1 $onSpriteGenerateClick, StoryCreationForm $this_SubmitBar, int $mode) {
        this.$mode = $mode;
        this.$onSpriteGenerateClick = $onSpriteGenerateClick;
        this.$this_SubmitBar = $this_SubmitBar;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.$mode) {
            case 0: {
                String id = this.$this_SubmitBar.id;
                this.$onSpriteGenerateClick.invoke(id);
                return Unit.INSTANCE;
            }
            default: {
                String id = this.$this_SubmitBar.id;
                this.$onSpriteGenerateClick.invoke(id);
                return Unit.INSTANCE;
            }
        }
    }
}
