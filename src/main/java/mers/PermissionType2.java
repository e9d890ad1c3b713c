/*
 * Two visibility options, each pairing a string resource for its label with an int value: 1 for
 * PUBLIC and 2 for FRIENDS_ONLY. The entries list is built once from values().
 */
package mers;

import com.callelor.moment.home.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PermissionType2 {
    PUBLIC(R.string.home_ai_permission_public, 1),
    FRIENDS_ONLY(R.string.home_ai_permission_friends, 2);

    public static final ComposableHolder Companion = new ComposableHolder();

    private static final EnumEntries<PermissionType2> $ENTRIES = EnumEntriesKt.enumEntries(values());
    public final int labelRes;
    /**
     * The number sent for the option, as opposed to labelRes, which only picks display text.
     */
    public final int value;

    PermissionType2(int labelRes, int value) {
        this.labelRes = labelRes;
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    public static EnumEntries<PermissionType2> getEntries() {
        return $ENTRIES;
    }
}
