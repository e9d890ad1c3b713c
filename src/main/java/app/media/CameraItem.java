package app.media;

public final class CameraItem implements MediaItem2 {
    public static final int $stable = 0;
    public static final CameraItem INSTANCE;
    
    /**
     * Any CameraItem equals any other, so equality does not depend on being INSTANCE.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CameraItem)) {
            return false;
        }
        return true;
    }
    
    public int hashCode() {
        // A constant hash keeps hashCode consistent with equals.
        return 194246241;
    }
    
    @Override
    public String toString() {
        return "Camera";
    }
    
    static {
        INSTANCE = new CameraItem();
    }
}
