/*
 * Three binding lifetimes as an enum; getEntries returns one Kotlin EnumEntries view, built once
 * from values() and cached.
 */
package binding;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum BindingScope {
    Singleton,
    Factory,
    Scoped;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<BindingScope> getEntries() {
        return $ENTRIES;
    }
}
