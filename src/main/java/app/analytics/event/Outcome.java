/*
 * Success or failure, each with a lowercase label string. getEntries returns one shared read-only
 * list of both constants, built when the class loads.
 */
package app.analytics.event;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Outcome {
    SUCCESS("success"),
    FAIL("fail");

    private static final EnumEntries<Outcome> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public final String label;

    public static EnumEntries<Outcome> getEntries() {
        return $ENTRIES;
    }

    Outcome(String label) {
        this.label = label;
    }
}
