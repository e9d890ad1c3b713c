/*
 * Lists the four login screen steps and exposes them as a Kotlin EnumEntries list built once from
 * values().
 */
package app.login;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Steps of the login screen flow.
 */
public enum LoginStep {
    LOGIN_LIST,
    ONE_KEY_LOGIN,
    PHONE_INPUT,
    CODE_INPUT;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<LoginStep> getEntries() {
        return $ENTRIES;
    }

    LoginStep() {}
}
