package selroto.album.widget;

import app.zendario.keys.InputMethod;

public abstract class InputModeSwitchMap {
    // Maps InputMethod ordinals to the branch indices of a switch over the input mode.
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Modes without an entry keep 0, which a switch over this table treats as matching no
        // listed branch.
        int[] mapping = new int[InputMethod.values().length];
        // The NoSuchFieldError is caught so a missing enum constant leaves its slot at 0 instead
        // of failing class initialization.
        try {
            mapping[InputMethod.KEYBOARD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[InputMethod.ASR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
