/*
 * Holds a text, a target state and a GlobalZenroBexInput, and on invoke forwards them with the
 * argument cast to GlobalZenroBexUiState to one of two GlobalZenroBexInput helpers.
 */
package app.chat;

import kotlin.jvm.functions.Function1;

import app.globalchat.GlobalZenroBexUiState;

public final class ChatFunction1 implements Function1
{
    public final String text;
    public final GlobalZenroBexUiState target;
    public final GlobalZenroBexInput source;
    /**
     * Fixed by the chosen constructor: the (String, state, input) order sets 0 and the (state,
     * input, String) order sets 1, so argument order alone selects the helper.
     */
    public final int kind;

    public ChatFunction1(String text, GlobalZenroBexUiState target, GlobalZenroBexInput source)
    {
        this.kind = 0;
        this.text = text;
        this.target = target;
        this.source = source;
    }

    @Override
    public final Object invoke(final Object p0) {
        switch (this.kind) {
            case 0:
                return GlobalZenroBexInput.sendQuickActionReplyAction(this.text, this.target, this.source, (GlobalZenroBexUiState)p0);
            // Reachable in practice only with kind 1, which the second constructor sets.
            default:
                return GlobalZenroBexInput.sendTextReplyWithCallback$lambda$7(this.text, this.target, this.source, (GlobalZenroBexUiState)p0);
        }
    }

    public ChatFunction1(GlobalZenroBexUiState target, GlobalZenroBexInput source, String text)
    {
        this.kind = 1;
        this.target = target;
        this.source = source;
        this.text = text;
    }
}
