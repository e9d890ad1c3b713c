/*
 * Shared helpers for the interceptors: lenient readers that turn loosely typed JSON values into
 * strings, flags or longs, a first-day non-risk test built on them, and a reporter that sends one
 * event to both the app log builder and SolarEngine. The readers fall back to "" or 0 instead of
 * throwing.
 */
package analytics.intercept

import analytics.AppLogEventBuilder
import com.reyun.solar.engine.SolarEngineManager
import com.reyun.solar.engine.infos.SECustomEventModel
import org.json.JSONObject

private const val PARAM_IS_FIRST_DAY = "is_first_day"
private const val PARAM_IS_ALI_RISK = "is_ali_risk"

const val PARAM_DEVICE_ID = "device_id"
const val PARAM_USER_ID = "user_id"

/**
 * A missing is_ali_risk counts as not risky, but a missing is_first_day counts as false, so both
 * must be present for a true result.
 */
fun JSONObject.isFirstDayNonRisk(): Boolean {
    return !isTrueParam(PARAM_IS_ALI_RISK)
            && isTrueParam(PARAM_IS_FIRST_DAY)
}

fun JSONObject.readStringParam(key: String): String {
    val value = opt(key)
    if (value == null || value == JSONObject.NULL) return ""

    return when (value) {
        is String -> value.trim()
        is Number -> value.toString()
        is Boolean -> if (value) "1" else "0"
        else -> value.toString().trim()
    }
}

fun JSONObject.isTrueParam(key: String): Boolean {
    // The check ignores case, so "TRUE", "1", an integer 1 and boolean true all pass, while "yes"
    // or 2 do not.
    val value = readStringParam(key).lowercase()
    return value == "1" || value == "true"
}

fun JSONObject.readLongParam(key: String): Long {
    val value = opt(key)
    if (value == null || value == JSONObject.NULL) return 0L

    return when (value) {
        is Number -> value.toLong()
        is String -> value.trim().toLongOrNull() ?: value.trim().toDoubleOrNull()?.toLong() ?: 0L
        is Boolean -> if (value) 1L else 0L
        else -> value.toString().trim().toLongOrNull() ?: 0L
    }
}

fun reportInterceptEvent(
    eventName: String,
    params: Map<String, String>,
    withTextuserInfo: Boolean = true
) {
    val builder = AppLogEventBuilder.create(eventName)
    builder.putAll(params)
    // Only an explicit false changes the builder; the default leaves its user info setting
    // untouched.
    if (!withTextuserInfo) {
        builder.userInfoEnabled = false
    }
    builder.report()

    val instance = SolarEngineManager.getInstance()
    val model = SECustomEventModel()
    model.setCustomEventName(eventName)
    model.setCustomProperties(JSONObject(params))
    instance.track(model)
}
