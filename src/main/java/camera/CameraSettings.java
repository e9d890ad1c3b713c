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

    /**
     * JPEG quality of the captured frame, 1 to 100; 95 is CameraX's own value for the
     * minimize-latency capture mode.
     */
    public int jpegQuality = 95;

    /**
     * Whether a captured photo is kept in the in-memory image cache; its cache key is the path
     * handed to the capture's FileStore, which ignores a photo without one.
     */
    public boolean saveToCache = true;
}
