/*
 * Reports a question-card tap and then sends a fixed label string to onSelect. mode 0 reports
 * "skip" and any other mode reports "question_change", each followed by its own Chinese label. The
 * event gets the card id and always goes first, while onSelect gets only the label.
 */
package app.globalchat.ui;

import app.zendario.form.QuestionCard;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SkipOrChangeQuestionAction implements Function0 {
    public final int mode;
    public final QuestionCard item;
    public final Function2 onEvent;
    public final Function1 onSelect;

    public SkipOrChangeQuestionAction(Function2 onEvent, QuestionCard item, Function1 onSelect, int mode) {
        this.mode = mode;
        this.onEvent = onEvent;
        this.item = item;
        this.onSelect = onSelect;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                String id = this.item.getId();
                this.onEvent.invoke(id, "skip");
                this.onSelect.invoke("跳过");
                return Unit.INSTANCE;
            }
            default: {
                String id = this.item.getId();
                this.onEvent.invoke(id, "question_change");
                this.onSelect.invoke("换一题");
                return Unit.INSTANCE;
            }
        }
    }
}
