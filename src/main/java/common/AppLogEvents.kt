package common

import analytics.AppLogEventBuilder

/**
 * Creates the event with one string parameter already set, e.g. `create("comment_show", "group_id", storyId)`.
 */
fun AppLogEventBuilder.Companion.create(eventName: String, key: String, value: String?): AppLogEventBuilder =
    AppLogEventBuilder.createEvent(eventName, key, value)
