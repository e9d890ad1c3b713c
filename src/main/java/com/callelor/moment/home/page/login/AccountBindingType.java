/*
 * Lists three account binding outcomes and exposes them through an EnumEntries list built once
 * from values(), in declaration order.
 */
package com.callelor.moment.home.page.login;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AccountBindingType {
    TYPE_ALREADY_REGISTERED,
    TYPE_SAME_CHANNEL_DIFFERENT_ACCOUNT,
    TYPE_OTHER_CHANNEL_BOUND;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    AccountBindingType() {
    }

    public static EnumEntries<AccountBindingType> getEntries()  {
        return $ENTRIES;
    }
}
