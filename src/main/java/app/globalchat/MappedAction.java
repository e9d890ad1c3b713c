/*
 * Holds two one-argument functions and, when invoked with no argument, passes both to one of three
 * handlers. Selector 0 goes to the input bar callback, and 1 and any other value go to two
 * ConversationDetailContent handlers. Here the selector is the first constructor argument rather
 * than the last.
 */
package app.globalchat;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class MappedAction implements Function0 {
    public final int selector;
    public final Function1 transform;
    public final Function1 callback;

    public MappedAction(int selector, Function1 transform, Function1 callback) {
        this.selector = selector;
        this.transform = transform;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return GlobalChatAddStorySurfaceKt.inputBarCallback(this.transform, this.callback);
            case 1:
                return GlobalChatConversationCardKt.ConversationDetailContent$lambda$54$lambda$51$lambda$40$lambda$39(this.transform, this.callback);
            default:
                return GlobalChatConversationCardKt.ConversationDetailContent$lambda$54$lambda$51$lambda$36$lambda$35(this.transform, this.callback);
        }
    }
}
