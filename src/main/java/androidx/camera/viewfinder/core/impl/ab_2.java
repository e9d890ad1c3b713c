package androidx.camera.viewfinder.core.impl;

import pixelcopy.PixelCopyCallback;

public final class ab_2 implements Runnable {
    public final int kind;  // selects the call made by run
    public final Object target;

    public ab_2(Object disposable, int kind) {
        this.kind = kind;
        this.target = disposable;
    }

    @Override
    public final void run() {
        // Kind 0 requires target to be a RefCounted, and every other kind requires a
        // PixelCopyCallback. A mismatch throws ClassCastException only when run executes.
        switch (kind) {
            case 0: PixelCopyCompat.PixelCopyApi24Impl.aay((RefCounted) target);
                break;
            default: PixelCopyCompat.PixelCopyStub.a((PixelCopyCallback) target);
                break;
        }
    }
}
