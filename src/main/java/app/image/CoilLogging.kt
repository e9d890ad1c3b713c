/*
 * Attaches the shared ImageLoadErrorListener to a Coil ImageLoader builder so that failed loads
 * get logged, and maps each Coil logger level onto the matching android.util.Log priority
 * constant.
 */
package app.image

import android.util.Log
import coil3.ImageLoader
import coil3.util.Logger

/*
 * Coil 图片加载日志相关扩展
 */

private const val IMAGE_LOAD_FAILURE_TAG = "CoilImageLoader"

private fun Logger.Level.toAndroidLogLevel(): Int = when (this) {
    Logger.Level.Verbose -> Log.VERBOSE
    Logger.Level.Debug -> Log.DEBUG
    Logger.Level.Info -> Log.INFO
    Logger.Level.Warn -> Log.WARN
    Logger.Level.Error -> Log.ERROR
}

/** 挂载 ImageLoadErrorListener，记录图片加载失败日志 */
fun ImageLoader.Builder.withImageLoadFailureLogging(): ImageLoader.Builder =
    eventListener(ImageLoadErrorListener)
