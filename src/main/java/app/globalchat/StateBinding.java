/*
 * Pairs the chat view model with a MutableState under the AsrCallback type. It adds no methods and
 * only carries these two references.
 */
package app.globalchat;

import androidx.compose.runtime.MutableState;

import app.asr.AsrCallback;

public final class StateBinding implements AsrCallback {

    public StateBinding(GlobalZenroBexViewModel2 state, MutableState uiState) {
        this.state = state;
        this.uiState = uiState;
    }

    public final GlobalZenroBexViewModel2 state;
    public final MutableState uiState;
}
