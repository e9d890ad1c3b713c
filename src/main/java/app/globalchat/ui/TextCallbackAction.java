package app.globalchat.ui;

import app.zendario.form.QuateVikCard;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Passes the art style card id to onClick; both modes do the same, and no event is reported.
 */
public final class TextCallbackAction implements Function0 {
    public final int mode;
    public final Function1 onClick;
    public final QuateVikCard card;

    public TextCallbackAction(Function1 onClick, QuateVikCard card, int mode) {
        this.mode = mode;
        this.onClick = onClick;
        this.card = card;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                String id = this.card.getId();
                this.onClick.invoke(id);
                return Unit.INSTANCE;
            }
            default: {
                String id = this.card.getId();
                this.onClick.invoke(id);
                return Unit.INSTANCE;
            }
        }
    }
}
