/*
 * Routes a single argument to one of thirty handlers in GlobalChatConversationCardKt, chosen by
 * the integer kind fixed at construction. An instance holds no other state. One object can
 * therefore be handed out as a Function1 callback and invoked any number of times. Each call casts
 * the argument to the type its handler takes and returns whatever that handler returns. The caller
 * must pair each kind with the matching argument type (String, ImageData, List or StoryboardCard),
 * because nothing checks it before the cast.
 */
package app.globalchat;

import com.callelor.moment.home.page.data.ImageData;

import app.zendario.form.StoryboardCard;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ActionDispatcher implements Function1 {
    /**
     * Stays fixed after construction, so the same handler is chosen on every call of invoke.
     */
    public final int kind;

    public ActionDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object argument) {
        // Each kind forwards the argument to a different handler.
        switch (this.kind) {
            // A non-null argument of the wrong type fails at the cast with ClassCastException
            // before any handler runs. For example, kind 0 given an ImageData throws rather than
            // falling through to another case.
            case  0: return GlobalChatConversationCardKt.inputBarTextAction       ((String) argument);
            case  1: return GlobalChatConversationCardKt.inputBarImageAction((ImageData) argument);
            case  2: return GlobalChatConversationCardKt.inputBarImageSelect       ((ImageData) argument);
            case  3: return GlobalChatConversationCardKt.inputBarNameAction   ((String) argument);
            case  4: return GlobalChatConversationCardKt.bottomContentsSelect         ((String) argument);
            case  5: return GlobalChatConversationCardKt.bottomContentsImageAction          ((ImageData) argument);
            case  6: return GlobalChatConversationCardKt.bottomContentsImageSelect    ((ImageData) argument);
            case  7: return GlobalChatConversationCardKt.bottomContentsListAction             ((List) argument);
            case  8: return GlobalChatConversationCardKt.inputBarImagePreview    ((ImageData) argument);
            case  9: return GlobalChatConversationCardKt.inputBarListAction       ((List) argument);
            case 10: return GlobalChatConversationCardKt.cardImagePreview       ((ImageData) argument);
            case 11: return GlobalChatConversationCardKt.bottomContentsNameAction    ((String) argument);
            case 12: return GlobalChatConversationCardKt.bottomContentsTextAction     ((String) argument);
            case 13: return GlobalChatConversationCardKt.bottomContentsLabelAction        ((String) argument);
            case 14: return GlobalChatConversationCardKt.bottomContentsTagAction       ((String) argument);
            case 15: return GlobalChatConversationCardKt.cardTagAction                ((String) argument);
            case 16: return GlobalChatConversationCardKt.storyboardCardSelect    ((StoryboardCard) argument);
            case 17: return GlobalChatConversationCardKt.storyboardCardAction    ((StoryboardCard) argument);
            case 18: return GlobalChatConversationCardKt.cardHintAction         ((String) argument);
            case 19: return GlobalChatConversationCardKt.cardTextAction          ((String) argument);
            case 20: return GlobalChatConversationCardKt.cardLabelAction    ((String) argument);
            case 21: return GlobalChatConversationCardKt.cardNameAction          ((String) argument);
            case 22: return GlobalChatConversationCardKt.cardTitleAction        ((String) argument);
            case 23: return GlobalChatConversationCardKt.bottomContentsImagePreview      ((ImageData) argument);
            case 24: return GlobalChatConversationCardKt.bottomContentsFilterAction    ((List) argument);
            case 25: return GlobalChatConversationCardKt.inputBarImageChange       ((ImageData) argument);
            case 26: return GlobalChatConversationCardKt.cardSubtitleAction  ((String) argument);
            case 27: return GlobalChatConversationCardKt.cardMessageAction                ((String) argument);
            case 28: return GlobalChatConversationCardKt.inputBarLabelAction   ((String) argument);
            // Covers kind 29 and every other value outside 0 to 28, negative ones included. An
            // out-of-range kind therefore still calls cardListAction and needs a List argument.
            default: return GlobalChatConversationCardKt.cardListAction   ((List) argument);
        }
    }
}
