package androidx.camera.viewfinder.core.impl;

import androidx.core.util.Consumer;

public final class ab_2 implements Runnable {
    public final int kind;  // selects the call made by run
    public final Object target;

    public ab_2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Kind 0 requires target to be a RefCounted, and every other kind requires a copy
        // callback. A mismatch throws ClassCastException only when run executes.
        switch (kind) {
            case 0: ((RefCounted) target).release();
                break;
            // Without a copy implementation the request fails at once with status 1 (unknown
            // error).
            default: ((Consumer<Integer>) target).accept(1);
                break;
        }
    }
}
