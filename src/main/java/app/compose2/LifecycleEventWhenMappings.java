package app.compose2;

import androidx.lifecycle.Lifecycle;

// Maps lifecycle events to the branch numbers used by switch statements on them
public abstract class LifecycleEventWhenMappings {
    /**
     * Indexed by ordinal. Events other than ON_START, ON_RESUME and ON_PAUSE keep the value 0.
     */
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] is = new int[Lifecycle.Event.values().length];
        // Each entry is guarded on its own, so a constant absent at runtime leaves only its slot
        // at 0.
        try {
            is[Lifecycle.Event.ON_START.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[Lifecycle.Event.ON_RESUME.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[Lifecycle.Event.ON_PAUSE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = is;
    }
}
