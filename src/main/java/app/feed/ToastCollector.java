package app.feed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import app.toast.ToastUtils2;

public final class ToastCollector implements FlowCollector {
    public static final ToastCollector INSTANCE = new ToastCollector();

    @Override
    public final Object emit(Object p0, Continuation p1) {
        // Every emitted value must be a String, shown as a short toast.
        ToastUtils2.shortToast((String) p0);
        return Unit.INSTANCE;
    }
}
