/*
 * Routes one of four GlobalZenroBexInput image updates, picked by mode, and passes count, buffer,
 * items, the state and session to it in that fixed order.
 */
package app.chat;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

import app.globalchat.GlobalZenroBexUiState;

/**
 * Captures the arguments of one image-list update and applies it later to the
 * GlobalZenroBexUiState passed to invoke. Any other argument type makes the cast throw.
 */
public final class ListFlowFunction implements Function1 {
    /**
     * 0 applies an input image change, 1 adds pending conversation images, 2 removes an input
     * image and any other value retries failed images.
     */
    public final int mode;
    public final List items;
    public final int count;
    public final ArrayList buffer;
    public final GlobalZenroBexInput session;

    public ListFlowFunction(List items, int count, ArrayList buffer, GlobalZenroBexInput session, int mode) {
        this.mode = mode;
        this.items = items;
        this.count = count;
        this.buffer = buffer;
        this.session = session;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (mode) {
            case 0:
                ArrayList buffer = this.buffer;
                GlobalZenroBexUiState uiState = (GlobalZenroBexUiState) obj;
                return GlobalZenroBexInput.applyInputImageChange(this.count, buffer, this.items, uiState, this.session);
            case 1:
                ArrayList buffer2 = this.buffer;
                GlobalZenroBexUiState uiState2 = (GlobalZenroBexUiState) obj;
                return GlobalZenroBexInput.addPendingConversationImages(this.count, buffer2, this.items, uiState2, this.session);
            case 2:
                GlobalZenroBexInput session = this.session;
                GlobalZenroBexUiState uiState3 = (GlobalZenroBexUiState) obj;
                return GlobalZenroBexInput.removeInputImage(this.count, this.buffer, this.items, uiState3, session);
            default:
                // The session local declared in case 2 is in scope here because switch cases share
                // one block, but it is unassigned on this path, so it must be set before use.
                session = this.session;
                GlobalZenroBexUiState uiState4 = (GlobalZenroBexUiState) obj;
                return GlobalZenroBexInput.retryFailedImages(this.count, this.buffer, this.items, uiState4, session);
        }
    }

    /**
     * Takes session before buffer, the reverse of the first constructor, so either argument order
     * builds the same fields.
     */
    public ListFlowFunction( List items, int count, GlobalZenroBexInput session, ArrayList buffer, int mode) {
        this.mode = mode;
        this.items = items;
        this.count = count;
        this.session = session;
        this.buffer = buffer;
    }
}
