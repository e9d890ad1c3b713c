/*
 * Lists three steps in the order CONFIRMATION, CONDITIONS, VERIFICATION; getEntries returns a list
 * built once at class load.
 */
package account.delete;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum VerifyStep {
    CONFIRMATION,
    CONDITIONS,
    VERIFICATION;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<VerifyStep> getEntries() {
        return $ENTRIES;
    }

    VerifyStep() {
    }
}
