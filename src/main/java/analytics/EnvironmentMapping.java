package analytics;

import env.ServerEnvironment;

/**
 * Maps an enum ordinal to a switch case number from 1 to 13. Any slot not assigned stays 0.
 */
public abstract class EnvironmentMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Sized from values(), so every ordinal indexes in range even if constants are added.
        int[] mapping = new int[ServerEnvironment.values().length];
        try {
            // Each assignment is guarded separately. If a constant is absent at runtime, its slot
            // stays 0 and class initialization still succeeds.
            mapping[ServerEnvironment.ONLINE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ServerEnvironment.PPE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ServerEnvironment.PPE_1.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ServerEnvironment.PPE_2.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ServerEnvironment.PPE_3.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ServerEnvironment.PPE_4.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ServerEnvironment.TEST.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ServerEnvironment.TEST_1.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ServerEnvironment.TEST_2.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ServerEnvironment.TEST_3.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ServerEnvironment.TEST_4.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ServerEnvironment.TEST_5.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ServerEnvironment.MOCK.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
