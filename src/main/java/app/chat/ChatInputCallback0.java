/*
 * Captures a GlobalZenroBexInput and a text so that a later no-argument call can pass both to one
 * of two GlobalZenroBexInput helpers.
 */
package app.chat;

import kotlin.jvm.functions.Function0;

public final class ChatInputCallback0 implements Function0
{
    public final GlobalZenroBexInput source;
    public final String text;
    public final int kind;

    public ChatInputCallback0(GlobalZenroBexInput source, String text, int kind)
    {
        this.kind = kind;
        this.source = source;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        // Kind 0 calls characterLimitLazy$lambda$52, and any other kind calls
        // sendEditedMessageAction$lambda$16 with the same two captured values.
        switch (this.kind) {
            default:
                return GlobalZenroBexInput.sendEditedMessageAction$lambda$16(this.source, this.text);
            case 0:
                return GlobalZenroBexInput.characterLimitLazy$lambda$52(this.source, this.text);
        }
    }
}
