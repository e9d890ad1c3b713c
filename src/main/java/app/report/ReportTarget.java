package app.report;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Report targets, each with a label that differs from its name for three of the four: STORY gives
 * "group", USER "profile" and AUTHOR_INPUT "project_info".
 */
public enum ReportTarget {
    STORY("group"),
    USER("profile"),
    COMMENT("comment"),
    /**
     * Declares the same four names, in the same order, as TargetKind.
     */
    AUTHOR_INPUT("project_info");
    
    public final String label;
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    private ReportTarget(String label) {
        this.label = label;
    }

    public static EnumEntries<ReportTarget> getEntries() {
        return $ENTRIES;
    }
}
