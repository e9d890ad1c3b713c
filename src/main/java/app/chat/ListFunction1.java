/*
 * Binds a list and a GlobalZenroBexInput to one of five GlobalZenroBexInput helpers picked by
 * kind. Invoke passes the list first, the input second and the argument, cast to
 * GlobalZenroBexUiState, last.
 */
package app.chat;

import java.util.List;

import kotlin.jvm.functions.Function1;

import app.globalchat.GlobalZenroBexUiState;

public final class ListFunction1 implements Function1
{
    public final List items;
    public final GlobalZenroBexInput source;
    public final int kind;

    /**
     * Fixes kind 4, which has no case and so reaches onSendFailed through the default.
     */
    public ListFunction1(GlobalZenroBexInput source, List items)
    {
        this.kind = 4;
        this.items = items;
        this.source = source;
    }

    @Override
    public final Object invoke(final Object p0) {
        switch (this.kind) {
            default:
                return GlobalZenroBexInput.onSendFailed(this.items, this.source, (GlobalZenroBexUiState)p0);
            case 3:
                return GlobalZenroBexInput.retryFailedEditingConversationImages(this.items, this.source, (GlobalZenroBexUiState)p0);
            case 2:
                return GlobalZenroBexInput.retryFailedChatInputImages(this.items, this.source, (GlobalZenroBexUiState)p0);
            case 1:
                return GlobalZenroBexInput.store(this.items, this.source, (GlobalZenroBexUiState)p0);
            case 0:
                return GlobalZenroBexInput.scopeListener$lambda$50(this.items, this.source, (GlobalZenroBexUiState)p0);
        }
    }

    /**
     * Takes kind from the caller: 0 to 3 select their own helpers, and any other value behaves
     * like the two-argument constructor.
     */
    public ListFunction1(GlobalZenroBexInput source, List items, int kind)
    {
        this.kind = kind;
        this.source = source;
        this.items = items;
    }
}
