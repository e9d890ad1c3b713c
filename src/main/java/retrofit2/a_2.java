package retrofit2;

/**
 * Posts one completion for owner and callback, either a response or a failure, chosen by kind.
 */
public final class a_2 implements Runnable {
    public final int kind;
    public final DefaultCallAdapterFactory$ExecutorCallbackCall$1 owner;
    public final Callback callback;
    public final Object value;

    public a_2(DefaultCallAdapterFactory$ExecutorCallbackCall$1 owner, Callback callback, Object value, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final void run() {
        // Kind 0 treats value as a Response and any other kind as a Throwable. A mismatched value
        // throws ClassCastException when run.
        switch (this.kind) {
            case 0: {
                Response response = (Response) this.value;
                DefaultCallAdapterFactory$ExecutorCallbackCall$1.aalz(this.owner, this.callback, response);
                break;
            }
            default: {
                Throwable throwable = (Throwable) this.value;
                DefaultCallAdapterFactory$ExecutorCallbackCall$1.a(this.owner, this.callback, throwable);
            }
        }
    }
}
