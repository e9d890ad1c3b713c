package app.deeplink

import androidx.annotation.StringRes
import com.callelor.moment.common.BaseApplication
import java.io.Closeable
import java.io.IOException

/**
 * Conversions between dp and px with the application's display density, and the string lookups
 * and stream closing that go with them in the view helpers.
 */
object DensityUtils {

    private val density: Float
        get() = BaseApplication.instance.resources.displayMetrics.density

    /** [dp] in pixels; not rounded, callers round or truncate as they need. */
    @JvmStatic
    fun getDp2px(dp: Number): Float = dp.toFloat() * density

    /** [px] in dp; a missing value counts as 0 px. */
    @JvmStatic
    fun getPx2dp(px: Number?): Float = (px?.toFloat() ?: 0f) / density

    @JvmStatic
    fun string(@StringRes resId: Int, vararg formatArgs: Any?): String =
        if (formatArgs.isEmpty()) {
            BaseApplication.instance.getString(resId)
        } else {
            BaseApplication.instance.getString(resId, *formatArgs)
        }

    /** Closes [closeable]; a failure while closing is dropped, the data was already written. */
    @JvmStatic
    fun safeClose(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (_: IOException) {
        }
    }
}

/** This many dp in pixels, with the application's display density. */
val Number.dp2px: Float
    get() = DensityUtils.getDp2px(this)

/** This many pixels in dp, with the application's display density; null counts as 0 px. */
val Number?.px2dp: Float
    get() = DensityUtils.getPx2dp(this)
