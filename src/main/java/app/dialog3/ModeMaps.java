/*
 * Lookup tables from enum ordinal to branch number: index a table with constant.ordinal() and read
 * back a value from 1 to 4. For example, REPLACE_EXISTING maps to 2 in the first table.
 */
package app.dialog3;

/**
 * 枚举 ordinal 到 when 分支序号的映射表。
 */
public abstract class ModeMaps {
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;

    static {
        // Sized by values().length, so every ordinal is a valid index, and any entry that is not
        // set stays 0.
        int[] conflictMapping = new int[ConflictStrategy.values().length];
        // Each assignment has its own guard, so a constant that is missing at run time raises
        // NoSuchFieldError and leaves only its own slot at 0 while the others are still filled.
        try {
            conflictMapping[ConflictStrategy.DROP_NEW.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            conflictMapping[ConflictStrategy.REPLACE_EXISTING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            conflictMapping[ConflictStrategy.REPLACE_IF_HIGHER_PRIORITY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            conflictMapping[ConflictStrategy.ALLOW_MULTIPLE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = conflictMapping;
        // The second table follows the same scheme for EnqueueMode: DROP_IF_EXISTS is 1,
        // REPLACE_IF_EXISTS is 2 and NORMAL is 3.
        int[] modeMapping = new int[EnqueueMode.values().length];
        try {
            modeMapping[EnqueueMode.DROP_IF_EXISTS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            modeMapping[EnqueueMode.REPLACE_IF_EXISTS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            modeMapping[EnqueueMode.NORMAL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$1 = modeMapping;
    }
}
