/*
 * Lists the three theme preferences and exposes them as an immutable entry list.
 */
package kert;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * 应用主题偏好模式
 *
 * 用户可选择跟随系统、始终浅色或始终深色模式
 */
public enum ThemeMode {

    FOLLOW_SYSTEM, LIGHT, DARK;

    /**
     * Built once at class load from values().
     */
    private static final EnumEntries<ThemeMode> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ThemeMode> getEntries() {
        return $ENTRIES;
    }

    ThemeMode() {}
}
