package app.character2;

// Maps LoadMode ordinals to the case numbers of a switch over LoadMode.
public abstract class LoadModeSwitchMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[LoadMode.values().length];
        try {
            // A constant missing at runtime is skipped, and its slot stays 0, meaning no case.
            mapping[LoadMode.INITIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LoadMode.REFRESH.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
