/*
 * Defines tracking events, each paired with a fixed string name used as its identifier.
 */
package app.event3;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * 事件枚举，每项带一个字符串标识
 */
public enum TrackingEvent {
    AGENT_FIRST_MESSAGE("first_message"),

    BACKGROUND_GENERATE("background_generate"),

    QUEUE("queue"),

    /**
     * The name does not match the constant: PUBLISH_FEED reports as publish_success.
     */
    PUBLISH_FEED("publish_success"),

    ONBOARDING("onboarding_complete"),

    PROFILE_SELF("profile_self");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public final String eventName;

    /**
     * Each constant passes its name here at class initialization.
     */
    TrackingEvent(String eventName) {
        this.eventName = eventName;
    }

    public static EnumEntries<TrackingEvent> getEntries() {
        return $ENTRIES;
    }
}
