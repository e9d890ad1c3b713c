/*
 * Wraps a lookup on a CameraController2 as a no-argument function, so the value is fetched from
 * the owner only when invoke runs.
 */
package app.camera;

import kotlin.jvm.functions.Function0;

public final class LazyCall implements Function0 {
    public final int kind;

    public final CameraController2 owner;

    public LazyCall(CameraController2 owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        // kind 0 yields the preview view, and every other value yields the MediaStore utilities,
        // so an unexpected kind never throws.
        switch (kind) {
            case 0:
                return CameraController2.getPreviewView(owner);
            default:
                return CameraController2.getMediaStoreUtils(owner);
        }
    }
}
