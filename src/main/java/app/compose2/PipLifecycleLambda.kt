/*
 * A callable that branches on type: for 0 it calls content as a four-int size callback unless
 * screenHeightSettled returns true for the state; for any other type it logs the image and
 * container sizes along with two anchor readings.
 */
package app.compose2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import feed.widget.PiPAnchorStore
import feed.widget.readAnchor
import lacp.LogUtils

class PipLifecycleLambda(
    private val content: Any,
    private val imageWidth: Int,
    private val imageHeight: Int,
    private val containerWidth: Int,
    private val containerHeight: Int,
    private val state: State<*>,
    private val type: Int
) {
    operator fun invoke() {
        // 0：屏幕高度回调；其他：BaseImagePiP 初始化日志
        when (type) {
            0 -> {
                // Both unchecked casts depend on the caller passing a Boolean MutableState and a
                // matching lambda whenever type is 0.
                if (!screenHeightSettled(state as MutableState<Boolean>)) {
                    (content as (Int, Int, Int, Int) -> Unit)(imageWidth, imageHeight, containerWidth, containerHeight)
                }
            }
            else -> {
                // Here content is only turned into text as the url, and the anchor read from state
                // is logged next to the one PiPAnchorStore resolves.
                LogUtils.debug(
                    "BaseImagePiP",
                    "[Init] BaseImagePiP created, url=$content, imageSize=${imageWidth}x$imageHeight, container=${containerWidth}x$containerHeight, anchor=${readAnchor(state)}, cacheAnchor=${PiPAnchorStore.resolveAnchor()}"
                )
            }
        }
    }
}
