/*
 * Builds a lookup table from Gender ordinals to branch numbers 1 and 2. Each entry is filled in
 * its own try, so a missing constant leaves its slot 0 instead of failing class setup.
 */
package app.zendario.dialog;

import app.zendario.keys.Gender;

// Maps each Gender ordinal to its switch branch index.
public abstract class GenderWhenMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[Gender.values().length];
        try {
            mapping[Gender.FEMALE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[Gender.MALE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
