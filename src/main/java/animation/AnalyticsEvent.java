/*
 * Two analytics event kinds, each carrying the lowercase string used as its name; getEntries
 * returns an entries list built once from values().
 */
package animation;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AnalyticsEvent {
    SHOW("show"),
    CLICK("click");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    public final String eventName;

    AnalyticsEvent(String eventName) {
        this.eventName = eventName;
    }

    public static EnumEntries<AnalyticsEvent> getEntries() {
        return $ENTRIES;
    }
}
