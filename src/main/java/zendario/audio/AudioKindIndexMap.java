/*
 * Maps AudioKind ordinals to switch case numbers, DUBBING to 1 and MUSIC to 2, leaving 0 for any
 * constant missing at run time.
 */
package zendario.audio;

public abstract class AudioKindIndexMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[AudioKind.values().length];
        try {
            mapping[AudioKind.DUBBING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[AudioKind.MUSIC.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
