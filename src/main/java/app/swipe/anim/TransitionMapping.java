/*
 * Builds, once at class load, an array that maps each TransitionType ordinal to a branch number
 * from 1 to 4.
 */
package app.swipe.anim;

// Ordinal-to-branch table used by switches over TransitionType.
public abstract class TransitionMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Sized from values(), so any constant without an assignment below keeps the default 0.
        int[] mapping = new int[TransitionType.values().length];
        // Each store is guarded by NoSuchFieldError, so a constant missing at run time leaves its
        // slot 0 instead of failing class initialization.
        try {
            mapping[TransitionType.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            mapping[TransitionType.FADE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            mapping[TransitionType.SLIDE_BOTTOM.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            mapping[TransitionType.SLIDE_BOTTOM_IN_FADE_OUT.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
