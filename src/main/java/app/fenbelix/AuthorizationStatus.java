/*
 * Three authorization states, each carrying a lowercase string form in value, such as DENIED as
 * "denied"; getEntries returns the constants in declaration order.
 */
package app.fenbelix;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AuthorizationStatus {
    NOT_DETERMINED("not_determined"),
    DENIED("denied"),
    AUTHORIZED("authorized");

    private static final EnumEntries<AuthorizationStatus> $ENTRIES = EnumEntriesKt.enumEntries(values());
    public final String value;

    AuthorizationStatus(String value) {
        this.value = value;
    }

    public final static EnumEntries<AuthorizationStatus> getEntries() {
        return $ENTRIES;
    }
}
