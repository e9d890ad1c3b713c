/*
 * Binds a text and an owner to one of three GlobalZenroBexInput or ImageReplySender calls, run on
 * the GlobalZenroBexUiState given to invoke; each call receives text, state and owner in that
 * order.
 */
package app.chat;

import kotlin.jvm.functions.Function1;

import app.globalchat.GlobalZenroBexUiState;

public final class StringFlowFunction implements Function1 {
    /**
     * 0 removes an editing role mention, 1 sends a text question, and any other value calls
     * copyWithText.
     */
    public final int mode;
    public final String text;
    public final GlobalZenroBexInput owner;

    /**
     * Fixes mode at 2, so invoke always goes to ImageReplySender.copyWithText.
     */
    public StringFlowFunction(GlobalZenroBexInput owner, String text) {
        mode = 2;
        this.text = text;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (mode) {
            case 0:
                return GlobalZenroBexInput.removeEditingRoleMention(this.text, (GlobalZenroBexUiState) obj, this.owner);
            case 1:
                return GlobalZenroBexInput.sendTextQuestion(this.text, (GlobalZenroBexUiState) obj, this.owner);
            default:
                GlobalZenroBexInput owner = this.owner;
                GlobalZenroBexUiState uiState = (GlobalZenroBexUiState) obj;
                return ImageReplySender.copyWithText(this.text, uiState, owner);
        }
    }

    public StringFlowFunction( GlobalZenroBexInput owner, String text, int mode){
        this.mode = mode;
        this.owner = owner;
        this.text = text;
    }
}
