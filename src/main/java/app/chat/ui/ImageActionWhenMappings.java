package app.chat.ui;

/** Maps ImageAction ordinals to the case labels used when switching over it */
public abstract class ImageActionWhenMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Labels start at 1, so 0 marks an ordinal with no case. Each catch lets initialization
        // finish if a constant is absent at runtime.
        int[] mapping = new int[ImageAction.values().length];
        try {
            mapping[ImageAction.REMARK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ImageAction.DELETE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
