package app.tracking;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Fourteen web error reasons, each paired with a string value. The constants appear in
 * alphabetical order, and that order sets their ordinals. UNKNOWN sits among them like any other
 * constant, and nothing here falls back to it.
 */
public enum WebErrorReason {
    CARD_DISPOSED("card_disposed"),
    HANDLER_NOT_REGISTERED("handler_not_registered"),
    NATIVE_PERMISSION_DENIED("native_permission_denied"),
    NO_ACTIVE_HANDLER("no_active_handler"),
    RENDER_PROCESS_CRASH("render_process_crash"),
    RENDER_PROCESS_GONE("render_process_gone"),
    REQUEST_REPLACED("request_replaced"),
    SSL_ERROR("ssl_error"),
    UNCAUGHT_ERROR("uncaught_error"),
    UNHANDLED_REJECTION("unhandled_rejection"),
    UNKNOWN("unknown"),
    UNSUPPORTED_RESOURCES("unsupported_resources"),
    WEBVIEW_CANCELLED("webview_cancelled"),
    WEBVIEW_ERROR("webview_error");
    
    /**
     * The constant name in lowercase, keeping its underscores, for example "render_process_gone"
     * for RENDER_PROCESS_GONE.
     */
    public final String value;

    /**
     * Built when the class loads, in the declaration order above.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    private WebErrorReason(String value) {
        this.value = value;
    }

    public static EnumEntries<WebErrorReason> getEntries() {
        return $ENTRIES;
    }
}
