/*
 * A stateless, shared collector that shows each emitted value as a short toast through
 * ToastUtils2.
 */
package app.feed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import app.toast.ToastUtils2;

public final class ToastCollector implements FlowCollector {
    public static final ToastCollector INSTANCE = new ToastCollector();

    @Override
    public final Object emit(Object message, Continuation continuation) {
        // Emitted values must be Strings, or this cast throws.
        ToastUtils2.shortToast((String) message);
        return Unit.INSTANCE;
    }
}
