/*
 * Stands in for thirty no-argument factories with one class: invoke dispatches on the selector and
 * returns whatever the matching function returns. Cases 0 to 7 call GlobalChatAddStorySurfaceKt, 8
 * to 24 call GlobalChatConversationCardKt, and 25 upward call GlobalZenroBexScreenKt. For example,
 * new SectionProvider(3).invoke() returns the result of rememberInputBarState().
 */
package app.globalchat;

import kotlin.jvm.functions.Function0;

public final class SectionProvider implements Function0 {
    /**
     * Fixed at construction, so every call on one instance reaches the same function.
     */
    public final int selector;

    public SectionProvider(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke() {
        // A selector of 29 or more, or below 0, reaches the default branch and calls the last
        // screen function.
        switch (this.selector) {
            case 0:
                return GlobalChatAddStorySurfaceKt.defaultSurfaceState();
            case 1:
                return GlobalChatAddStorySurfaceKt.rememberImageContentState();
            case 2:
                return GlobalChatAddStorySurfaceKt.rememberTextContentState();
            case 3:
                return GlobalChatAddStorySurfaceKt.rememberInputBarState();
            // Cases 4 to 7 call the functions named under the state functions of cases 1 to 3, not
            // those state functions themselves.
            case 4:
                return GlobalChatAddStorySurfaceKt.rememberInputBarState$lambda$13$lambda$8();
            case 5:
                return GlobalChatAddStorySurfaceKt.rememberTextContentState$lambda$2$lambda$1();
            case 6:
                return GlobalChatAddStorySurfaceKt.rememberTextContentState$lambda$11$lambda$6();
            case 7:
                return GlobalChatAddStorySurfaceKt.rememberImageContentState$lambda$2$lambda$1();
            // Cases 8 to 23 all call functions named under ConversationDetailContent, and case 24
            // one under GlobalChatConversationCard.
            case 8:
                return GlobalChatConversationCardKt.ConversationDetailContent$lambda$54$lambda$51$lambda$42$lambda$41();
            case 9:
                return GlobalChatConversationCardKt.ConversationDetailContent$lambda$54$lambda$51$lambda$44$lambda$43();
            case 10:
                return GlobalChatConversationCardKt.ConversationDetailContent$lambda$54$lambda$51$lambda$46$lambda$45();
            case 11:
                return GlobalChatConversationCardKt.ConversationDetailContent$lambda$54$lambda$51$lambda$48$lambda$47();
            case 12:
                return GlobalChatConversationCardKt.ConversationDetailContent$lambda$54$lambda$51$lambda$49();
            case 13:
                return GlobalChatConversationCardKt.ConversationDetailContent$lambda$54$lambda$51$lambda$50();
            case 14:
                return GlobalChatConversationCardKt.ConversationDetailContent$lambda$54$lambda$53$lambda$52();
            case 15:
                return GlobalChatConversationCardKt.ConversationDetailContent$lambda$62$lambda$58$lambda$56$lambda$55();
            case 16:
                return GlobalChatConversationCardKt.ConversationDetailContent$lambda$62$lambda$58$lambda$57();
            case 17:
                return GlobalChatConversationCardKt.ConversationDetailContent$lambda$62$lambda$60$lambda$59();
            case 18:
                return GlobalChatConversationCardKt.ConversationDetailContent$lambda$62$lambda$61();
            case 19:
                return GlobalChatConversationCardKt.ConversationDetailContent$lambda$75$lambda$70$lambda$68$lambda$66$lambda$65();
            case 20:
                return GlobalChatConversationCardKt.ConversationDetailContent$lambda$75$lambda$70$lambda$68$lambda$67();
            case 21:
                return GlobalChatConversationCardKt.ConversationDetailContent$lambda$75$lambda$70$lambda$69();
            case 22:
                return GlobalChatConversationCardKt.ConversationDetailContent$lambda$75$lambda$72$lambda$71();
            case 23:
                return GlobalChatConversationCardKt.ConversationDetailContent$lambda$75$lambda$74$lambda$73();
            case 24:
                return GlobalChatConversationCardKt.GlobalChatConversationCard$lambda$12$lambda$10$lambda$9();
            // Cases 25 to 28 and the default branch all call into GlobalZenroBexScreenKt.
            case 25:
                return GlobalZenroBexScreenKt.GlobalZenroBexScreen$lambda$3$lambda$2$lambda$1();
            case 26:
                return GlobalZenroBexScreenKt.GlobalZenroBexScreen$lambda$5$lambda$4$lambda$3();
            case 27:
                return GlobalZenroBexScreenKt.GlobalZenroBexScreen$lambda$7$lambda$6$lambda$5();
            case 28:
                return GlobalZenroBexScreenKt.GlobalZenroBexScreen$lambda$30$lambda$29$lambda$28$lambda$27$lambda$21();
            default:
                return GlobalZenroBexScreenKt.GlobalZenroBexScreen$lambda$30$lambda$29$lambda$28$lambda$27$lambda$24();
        }
    }
}
