package reporting

import analytics.AppLogEventBuilder
import lacp.LogUtils

/**
 * Writes a failure to the log as "prefix + message" under the caller's tag; a null message is
 * written as "null".
 */
object ErrorReporting {

    @JvmStatic
    fun logError(prefix: String, message: String?, tag: String) {
        LogUtils.error(tag, prefix + message)
    }

    @JvmStatic
    fun logError(prefix: String, message: String?, logger: LogUtils, tag: String) {
        logger.error(tag, prefix + message)
    }

    @JvmStatic
    fun reportError(prefix: String, message: String?, tag: String) {
        LogUtils.error(tag, prefix + message)
    }

    @JvmStatic
    fun logWarning(prefix: String, message: String?, tag: String) {
        LogUtils.warn(tag, prefix + message)
    }

    @JvmStatic
    fun logWithValue(prefix: String, value: Any?, tag: String) {
        LogUtils.warn(tag, prefix + value)
    }

    /** Logs [json] after [prefix], at info level, through [logger]. */
    @JvmStatic
    fun logWithJson(prefix: String, json: String?, logger: LogUtils, tag: String) {
        logger.info(tag, prefix + json)
    }

    /** Starts the event [eventName] with [key] = [value] already put. */
    @JvmStatic
    fun createEventWithParam(
        builders: AppLogEventBuilder.Companion,
        eventName: String,
        key: String,
        value: String?
    ): AppLogEventBuilder = builders.createEvent(eventName, key, value)
}
