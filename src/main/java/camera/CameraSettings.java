package camera;

/**
 * Defaults: disabled, back camera, automatic flash and torch off. The torch setting reuses the
 * FlashMode type.
 */
public final class CameraSettings {
    public boolean enabled = false;

    public CameraFacing facing = CameraFacing.FACING_BACK;

    public FlashMode flash = FlashMode.AUTO;

    public FlashMode torch = FlashMode.OFF;
}
