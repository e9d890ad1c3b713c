/*
 * Reports a tap on a storyboard card and then hands the whole card to onAction. mode 0 labels the
 * event "edit_text" and any other mode labels it "next_step". The card id is read once per tap and
 * is used only for the event.
 */
package app.globalchat.ui;

import app.zendario.form.StoryboardCard;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class EditTextStepAction implements Function0 {
    public final int mode;
    public final Function1 onAction;
    public final Function2 onEvent;
    public final StoryboardCard card;

    public EditTextStepAction(Function2 onEvent, StoryboardCard card, Function1 onAction, int mode) {
        this.mode = mode;
        this.onEvent = onEvent;
        this.card = card;
        this.onAction = onAction;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                StoryboardCard card = this.card;
                String id = card.getId();
                // The event gets only the card id, while onAction gets the whole card; the event
                // is reported first.
                this.onEvent.invoke(id, "edit_text");
                this.onAction.invoke(card);
                return Unit.INSTANCE;
            }
            default: {
                StoryboardCard card = this.card;
                String id = card.getId();
                // Same steps as mode 0; only the event label differs.
                this.onEvent.invoke(id, "next_step");
                this.onAction.invoke(card);
                return Unit.INSTANCE;
            }
        }
    }
}
