/*
 * Keeps one SimpleDateFormat per pattern string in a shared concurrent map and returns a clone of
 * it on each request, so callers never use the cached instance directly. Each entry is built on
 * first request with the default locale at that moment and stays until removed by pattern or
 * cleared.
 */
package laro

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

/**
 * [SimpleDateFormat]的缓存类，按格式字符串缓存[SimpleDateFormat]对象。
 * 缓存中的对象被所有线程共享。
 */
object DateFormatCache {
    /**
     * Patterns to pass to getDateFormat: EN_ ones are numeric only, while CN_ ones add Chinese
     * unit characters.
     */
    const val EN_M = "MM"
    const val EN_MD = "MM-dd"
    const val EN_YM = "yyyy-MM"
    const val EN_YMD = "yyyy-MM-dd"
    const val EN_HM = "HH:mm"
    const val EN_YMDHM = "yyyy-MM-dd HH:mm"
    const val EN_HMS = "HH:mm:ss"
    const val EN_YMDHMS = "yyyy-MM-dd HH:mm:ss"
    const val CN_M = "M月"
    const val CN_MD = "M月d日"
    const val CN_HM = "HH时mm分"
    const val CN_YM = "yyyy年M月"
    const val CN_YMD = "yyyy年MM月dd日"
    const val CN_YMDHM = "yyyy年MM月dd日 HH时mm分"
    const val CN_HMS = "HH时mm分ss秒"
    const val CN_YMDHMS = "yyyy年MM月dd日 HH时mm分ss秒"

    private val formattersCache by lazy { ConcurrentHashMap<String, Any>() }

    /**
     * 以该字符串为格式返回缓存的[SimpleDateFormat]对象的副本，不存在时创建并放入缓存。
     */
    @JvmStatic
    fun getDateFormat(pattern: String): SimpleDateFormat {
        // Each caller gets its own clone, so changes such as setTimeZone or a parse on one copy
        // never reach other callers or later requests.
        return (formattersCache.getOrPut(pattern) { SimpleDateFormat(pattern, Locale.getDefault()) } as SimpleDateFormat).clone() as SimpleDateFormat
    }

    /**
     * 清除放在缓存里面的所有的[SimpleDateFormat]对象
     */
    @JvmStatic
    fun clearThreadLocalCache() {
        val formatters: MutableMap<String, Any> = formattersCache
        // Clearing the map makes later requests rebuild their formats with the current default
        // locale.
        formatters.clear()
    }

    /**
     * 移除时间格式化对象（如果存在的话）
     */
    @JvmStatic
    fun removeCachedFormat(formatPattern: String) {
        val formatters: MutableMap<String, Any> = formattersCache
        formatters.remove(formatPattern)
    }
}
