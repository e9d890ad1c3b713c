package loxs

import analytics.AppLogEventBuilder

/** Logs that the cancel-queue popup was shown for the given custom style. */
fun reportStyleCancelQueue(styleId: String) {
    // The event is sent once with both fields set.
    val event = AppLogEventBuilder.create("popup_show")
        .putString("popup_type", "custom_style_cancel_queue")
    event.putString("style_id", styleId)
    event.send()
}
