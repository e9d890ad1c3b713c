/*
 * Pairs a one-argument callback with a fixed MediaPhoto, so the callback can run later with no
 * arguments.
 */
package mjor;

import app.media.MediaPhoto;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Invokes a captured callback with a captured photo.
 */
public final class ItemCallbackInvoker implements Function0 {
    public final int id;
    public final Function1 callback;
    public final MediaPhoto photo;

    public ItemCallbackInvoker(Function1 function1, MediaPhoto mediaPhoto, int i) {
        this.id = i;
        this.callback = function1;
        this.photo = mediaPhoto;
    }

    @Override
    public final Object invoke() {
        // Both branches pass the same photo and return Unit, so no id value changes the outcome.
        switch (this.id) {
            case 0:
                this.callback.invoke(this.photo);
                return Unit.INSTANCE;
            default:
                this.callback.invoke(this.photo);
                return Unit.INSTANCE;
        }
    }
}
