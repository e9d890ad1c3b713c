package zendario.audio;

public abstract class AudioKindIndexMap {
    /**
     * Same layout as AudioKindSwitchMap: DUBBING 1, MUSIC 2, unlisted ordinals 0.
     */
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] is = new int[AudioKind.values().length];
        try {
            is[AudioKind.DUBBING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[AudioKind.MUSIC.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = is;
    }
}
