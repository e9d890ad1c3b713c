/*
 * Static helpers that call Android platform APIs directly. They cast an object to RemoteAction,
 * return the enum positions of several ColorSpace.Named constants, and build an
 * OutputConfiguration from a size and a class.
 */
package androidx.camera.camera2.pipe;

import android.app.RemoteAction;
import android.graphics.ColorSpace;
import android.hardware.camera2.params.OutputConfiguration;
import android.util.Size;

public abstract class aalz_2 {
    public static void ane(Object obj) {
        // Only casts; fails for an object that is not a RemoteAction.
        RemoteAction action = (RemoteAction) obj;
    }

    /**
     * Returns the constant's position in ColorSpace.Named, not a platform integer ID; this and the
     * nine methods after it change value if the enum's declaration order changes.
     */
    public static int a() {
        return ColorSpace.Named.LINEAR_EXTENDED_SRGB.ordinal();
    }

    public static int anj() {
        return ColorSpace.Named.BT709.ordinal();
    }

    public static int ao() {
        return ColorSpace.Named.BT2020.ordinal();
    }

    public static int aop() {
        return ColorSpace.Named.DCI_P3.ordinal();
    }

    public static int aoy() {
        return ColorSpace.Named.DISPLAY_P3.ordinal();
    }

    public static int ap() {
        return ColorSpace.Named.NTSC_1953.ordinal();
    }

    public static int apc() {
        return ColorSpace.Named.SMPTE_C.ordinal();
    }

    public static int apn() {
        return ColorSpace.Named.ADOBE_RGB.ordinal();
    }

    public static int aqka() {
        return ColorSpace.Named.PRO_PHOTO_RGB.ordinal();
    }

    public static int as() {
        return ColorSpace.Named.ACES.ordinal();
    }

    /**
     * Uses the constructor that takes a size and a target class, so the configuration starts with
     * no Surface attached.
     */
    public static OutputConfiguration aeg(Size size, Class<?> klass) {
        return new OutputConfiguration(size, klass);
    }
}
