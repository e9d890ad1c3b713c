/*
 * Fills, at class load, an array that maps CameraFacing ordinals to branch numbers 1 and 2.
 */
package camera;

// Ordinal-to-branch table used by switches over CameraFacing.
public abstract class CameraFacingMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[CameraFacing.values().length];
        // NoSuchFieldError guards leave a slot at 0 instead of failing initialization.
        try {
            mapping[CameraFacing.FACING_BACK.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            mapping[CameraFacing.FACING_FRONT.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
