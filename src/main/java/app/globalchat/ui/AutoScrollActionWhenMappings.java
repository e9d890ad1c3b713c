package app.globalchat.ui;

public abstract class AutoScrollActionWhenMappings {
    // Maps each enum ordinal to the case label used by switch statements on it.
    public static final /* synthetic */ int[] $EnumSwitchMapping$0;

    static {
        // Labels 1 to 4 follow the order listed below. Any constant not listed keeps 0 and is
        // treated as unmapped.
        int[] mapping = new int[AutoScrollMode.values().length];
        try {
            // Each lookup is wrapped on its own, so one missing constant does not stop the others
            // from being mapped.
            mapping[AutoScrollMode.IGNORE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[AutoScrollMode.KEEP_FOLLOWING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[AutoScrollMode.STOP_FOLLOWING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[AutoScrollMode.SCROLL_TO_BOTTOM.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
