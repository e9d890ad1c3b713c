/*
 * Two crash kinds, each holding a fixed lowercase string in label. getEntries hands back one
 * shared read-only list of both constants, built at class load.
 */
package app.analytics.event;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CrashType2 {
    WEBVIEW_CRASH("webview_crash"),
    JS_FATAL("js_fatal");

    private static final EnumEntries<CrashType2> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public final String label;

    public static EnumEntries<CrashType2> getEntries() {
        return $ENTRIES;
    }

    CrashType2(String label) {
        this.label = label;
    }
}
