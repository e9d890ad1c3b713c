package app.fenbelix;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum WebViewStatus {
    /**
     * wireName is the text used outside the app. Renaming a constant keeps it, but editing a
     * wireName changes what receivers see.
     */
    LOADED("loaded"),
    LOAD_FAILED("load_failed"),
    RUNTIME_ERROR("runtime_error"),
    PERMISSION_DEGRADED("permission_degraded");

    public static final WebViewStatusCompanion Companion = new WebViewStatusCompanion(null);
    private static final EnumEntries<WebViewStatus> ENTRIES = EnumEntriesKt.enumEntries(values());
    public final String wireName;

    private WebViewStatus(String wireName) {
        this.wireName = wireName;
    }

    public static EnumEntries<WebViewStatus> getEntries() {
        return ENTRIES;
    }
}
