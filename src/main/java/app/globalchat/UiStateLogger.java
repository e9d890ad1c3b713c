/*
 * Collects a flow, writing each emitted GlobalZenroBexUiState as a debug log line tagged
 * GlobalZenroBexViewModel. It then returns Unit without suspending.
 */
package app.globalchat;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import lacp.AppLogger;

public final class UiStateLogger implements FlowCollector {

    public static final UiStateLogger INSTANCE = new UiStateLogger();


    @Override
    public final Object emit(Object value, Continuation continuation) {
        // The cast throws if the flow emits any other type, and the message text comes from the
        // state's toString.
        AppLogger.logD("uiState changed: " + (GlobalZenroBexUiState) value, "GlobalZenroBexViewModel");
        return Unit.INSTANCE;
    }
}
