/*
 * Runnable that hands a Call's outcome to its Callback. Kind 0 treats the stored value as a
 * Response, and any other kind treats it as a Throwable reported through onFailure.
 */
package retrofit2;

import java.io.IOException;

public final class a_2 implements Runnable {
    public final int kind;
    public final Call owner;
    public final Callback callback;
    public final Object value;

    public a_2(Call owner, Callback callback, Object value, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                Response response = (Response) this.value;
                // A call cancelled before its response is delivered reports a failure instead.
                if (this.owner.isCanceled()) {
                    this.callback.onFailure(this.owner, new IOException("Canceled"));
                } else {
                    this.callback.onResponse(this.owner, response);
                }
                // Without this break a delivered response would fall through to the failure
                // branch, call back a second time and fail casting a Response to Throwable.
                break;
            }
            default: {
                // The stored value must be a Throwable here; for kind 1 it is passed to onFailure
                // unchanged.
                Throwable throwable = (Throwable) this.value;
                this.callback.onFailure(this.owner, throwable);
            }
        }
    }
}
