/*
 * Gives static entry points to SurfaceControlCompat's companion. One builds a control from a
 * SurfaceView with width, height, format and name, one builds a child of an existing control
 * without a format, and one wraps a SurfaceView. Each returns the companion's result unchanged.
 */
package androidx.camera.viewfinder.core.impl;

import android.view.SurfaceView;

public abstract class aed_2 {
    // Loads SurfaceControlCompat's companion when this class is initialized.
    static {
        SurfaceControlCompat.Companion companion = SurfaceControlCompat.Companion;
    }

    public static SurfaceControlCompat create(SurfaceView view, int width, int height, int format, String name) {
        return SurfaceControlCompat.Companion.create(view, width, height, format, name);
    }

    public static SurfaceControlCompat createChild(SurfaceControlCompat parent, int width, int height, String name) {
        return SurfaceControlCompat.Companion.create(parent, width, height, name);
    }

    public static SurfaceControlCompat wrap(SurfaceView view) {
        return SurfaceControlCompat.Companion.wrap(view);
    }
}
