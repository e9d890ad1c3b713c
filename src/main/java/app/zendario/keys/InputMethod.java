/*
 * Two input methods, KEYBOARD and ASR, with values 1 and 2. Each value is one more than its
 * ordinal.
 */
package app.zendario.keys;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum InputMethod {
    KEYBOARD(1),
    ASR(2);

    public final int value;

    /**
     * Companion refers to the RoleItemDefaults singleton.
     */
    public static final RoleItemDefaults Companion = RoleItemDefaults.INSTANCE;

    private static final EnumEntries<InputMethod> entries = EnumEntriesKt.enumEntries(values());

    InputMethod(int value) {
        this.value = value;
    }

    public static EnumEntries<InputMethod> getEntries() {
        return entries;
    }
}
