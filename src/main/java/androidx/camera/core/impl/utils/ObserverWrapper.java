/*
 * Adapts a LiveData Observer to one of two targets: with kind 0 each changed value is passed to a
 * Function1, and with any other kind it is written into a Compose MutableState through
 * LiveDataAdapterKt.updateState.
 */
package androidx.camera.core.impl.utils;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.livedata.LiveDataAdapterKt;
import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

public final class ObserverWrapper implements Observer {
    public final int kind;
    /**
     * Typed only by kind, so a mismatch fails with a ClassCastException on the first change.
     */
    public final Object target;

    public ObserverWrapper(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // kind selects which wrapped callback receives the value
        switch (this.kind) {
            case 0:
                ((Function1) this.target).invoke(obj);
                return;
            default:
                LiveDataAdapterKt.updateState((MutableState) this.target, obj);
                return;
        }
    }
}
