/*
 * Shows each String emitted by a flow as a short toast through one shared stateless instance.
 */
package profile;

import app.toast.ToastUtils2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class ErrorToastCollector implements FlowCollector
{
    public static final ErrorToastCollector INSTANCE = new ErrorToastCollector();

    @Override
    public Object emit( Object value, Continuation continuation )
    {
        // A non-String value throws ClassCastException, and null reaches the toast call unchanged.
        ToastUtils2.shortToast( (String) value );
        return Unit.INSTANCE;
    }
}
