/*
 * Stateless singleton collector: each emitted value is shown as a short toast, and emit returns
 * Unit at once without suspending.
 */
package topic.widget;

import app.toast.ToastUtils2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Collector whose emit is a plain toast side effect.
 */
public final class ToastCollector implements FlowCollector {
  public static final ToastCollector INSTANCE = new ToastCollector();

  @Override
  public Object emit(Object value, Continuation continuation) {
    // A value that is not a String throws ClassCastException here.
    ToastUtils2.shortToast((String) value);
    return Unit.INSTANCE;
  }
}
