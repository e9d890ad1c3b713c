/*
 * Two touch behaviors, OCCLUDE and CAPTURE, each carrying its lowercase name in label; getEntries
 * returns them in declaration order.
 */
package app.fenbelix;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TouchBehavior {
    OCCLUDE("occlude"),
    CAPTURE("capture");

    private static final EnumEntries<TouchBehavior> $ENTRIES = EnumEntriesKt.enumEntries(values());
    public final String label;

    TouchBehavior(String label) {
        this.label = label;
    }

    public final static EnumEntries<TouchBehavior> getEntries() {
        return $ENTRIES;
    }
}
