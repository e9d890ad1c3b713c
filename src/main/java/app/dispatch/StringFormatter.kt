package app.dispatch

import analytics.AppLogEventBuilder
import lacp.LogUtils

/**
 * Shared helpers for the string building that many call sites repeat: joining parts into one
 * text, prefixing a value, writing "prefix + value" to the log under a tag, and starting an event
 * with its first parameter. Null parts are written as "null", as string templates do.
 */
object StringFormatter {

    @JvmStatic
    fun concat(vararg parts: String?): String = buildString {
        parts.forEach { append(it) }
    }

    @JvmStatic
    fun format(prefix: String, value: Any?): String = prefix + value

    /** Keys such as "story_character_cell_3": [prefix] followed by [index]. */
    @JvmStatic
    fun format(index: Int, prefix: String): String = prefix + index

    @JvmStatic
    fun prefixed(value: Int, prefix: String): String = prefix + value

    /**
     * Linear interpolation written as (stop - start) * fraction + base; callers pass start again as
     * base, which gives start at fraction 0 and stop at fraction 1.
     */
    @JvmStatic
    fun interpolate(stop: Float, start: Float, fraction: Float, base: Float): Float =
        (stop - start) * fraction + base

    @JvmStatic
    fun logError(prefix: String, message: String?, tag: String) {
        LogUtils.error(tag, prefix + message)
    }

    @JvmStatic
    fun logWarning(prefix: String, message: String?, tag: String) {
        LogUtils.warn(tag, prefix + message)
    }

    @JvmStatic
    fun logConcatenated(prefix: String, message: String?, tag: String) {
        LogUtils.error(tag, prefix + message)
    }

    @JvmStatic
    fun logThrowable(throwable: Throwable, tag: String) {
        LogUtils.error(tag, throwable.stackTraceToString())
    }

    @JvmStatic
    fun logInfo(prefix: String, value: String?, tag: String) {
        LogUtils.info(tag, prefix + value)
    }

    @JvmStatic
    fun logWarn(prefix: String, value: String?, logger: LogUtils, tag: String) {
        logger.warn(tag, prefix + value)
    }

    @JvmStatic
    fun logDebug(prefix: String, value: String?, tag: String) {
        LogUtils.debug(tag, prefix + value)
    }

    @JvmStatic
    fun logInfo(prefix: String, value: String?, logger: LogUtils, tag: String) {
        logger.info(tag, prefix + value)
    }

    @JvmStatic
    fun logError(prefix: String, value: String?, logger: LogUtils, tag: String) {
        logger.error(tag, prefix + value)
    }

    /** Starts the event [eventName] with [key] = [value] already put. */
    @JvmStatic
    fun createEvent(
        builders: AppLogEventBuilder.Companion,
        eventName: String,
        key: String,
        value: String?
    ): AppLogEventBuilder = builders.createEvent(eventName, key, value)

    @JvmStatic
    fun buildEvent(
        builders: AppLogEventBuilder.Companion,
        eventName: String,
        key: String,
        value: String?
    ): AppLogEventBuilder = createEvent(builders, eventName, key, value)
}
