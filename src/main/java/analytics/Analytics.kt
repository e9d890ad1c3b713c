package analytics

/**
 * Entry point for building AppLog events: every function returns a fresh [AppLogEventBuilder]
 * for the named event. The three-argument forms put one string parameter straight away; the
 * caller adds the rest and calls report().
 */
object Analytics {

    @JvmStatic
    fun create(eventName: String): AppLogEventBuilder = AppLogEventBuilder.create(eventName)

    @JvmStatic
    fun createEvent(eventName: String): AppLogEventBuilder = create(eventName)

    @JvmStatic
    fun createEvent(eventName: String, key: String, value: String?): AppLogEventBuilder =
        create(eventName).apply { putString(key, value) }

    @JvmStatic
    fun newEvent(eventName: String, key: String, value: String?): AppLogEventBuilder =
        createEvent(eventName, key, value)

    @JvmStatic
    fun event(eventName: String): AppLogEventBuilder = create(eventName)

    @JvmStatic
    fun event(eventName: String, key: String, value: String?): AppLogEventBuilder =
        createEvent(eventName, key, value)

    /**
     * Reports [eventName] at once with every entry of [params]; null values are left out.
     */
    @JvmStatic
    fun track(eventName: String, params: Map<String, Any?>) {
        create(eventName).apply { putAll(params) }.report()
    }
}
