/*
 * A stateless Coil event listener that records only failures. On error it logs the request data,
 * the exception class and message, and the full stack trace at error level under the
 * CoilImageLoader tag.
 */
package app.image

import lacp.AppLogger
import coil3.EventListener
import coil3.request.ErrorResult
import coil3.request.ImageRequest

object ImageLoadErrorListener : EventListener() {
    override fun onStart(request: ImageRequest) {
        // 仅记录失败，忽略加载开始
    }

    override fun onError(request: ImageRequest, result: ErrorResult) {
        val throwable = result.throwable
        val target = request.data
        val errorClass = throwable.javaClass.simpleName
        val errorMessage = throwable.message
        val stackTrace = throwable.stackTraceToString()
        AppLogger.logE(
            "Image load failed, target=$target, error=$errorClass: $errorMessage\n$stackTrace",
            "CoilImageLoader"
        )
    }
}
