/*
 * Names three fixed capture states, Header, List and LeftEdge; getEntries returns a Kotlin
 * EnumEntries list built once from values(), in declaration order.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CaptureState {
    Header,
    List,
    LeftEdge;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<CaptureState> getEntries() {
        return $ENTRIES;
    }

    CaptureState() {}
}
