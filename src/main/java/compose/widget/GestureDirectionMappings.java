package compose.widget;

public abstract class GestureDirectionMappings {
    // Maps each GestureDirection ordinal to its branch index in a when expression.
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Sized from the current enum so every ordinal has a slot. Ordinals left unset stay 0.
        int[] mapping = new int[GestureDirection.values().length];
        // NoSuchFieldError is caught so a missing constant leaves its slot 0 instead of failing
        // class init.
        try {
            mapping[GestureDirection.CLOCKWISE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[GestureDirection.COUNTERCLOCKWISE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
