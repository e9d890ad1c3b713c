/*
 * Warms Coil's singleton image loader with a 28 dp square version of a tab image, so later loads
 * can hit its cache. It logs success, and any exception thrown while building or enqueueing the
 * request is caught and logged.
 */
package app.draft2

import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.page.main.viewmodel.TabImageSource
import lacp.LogUtils

class TabImagePreloader(
    private val tabImage: TabImageSource
) {
    /** 预加载 TabImage（网络图片使用 OSS resize 后的地址，其他类型 data 为空） */
    fun preload() {
        try {
            val context = BaseApplication.instance
            // 28 dp in pixels, for example 84 px at density 3.0. It is used for both the resize
            // URL and the request size.
            val sizePx = (28 * context.resources.displayMetrics.density).toInt()
            val data = tabImage
                .takeIf { it.type == "network" }
                ?.let { OssUrlUtils.useOSSResize(OssUrlUtils.toDownloadUrl(it.value), sizePx, sizePx) }
            val imageRequest = coil3.request.ImageRequest.Builder(context)
                .data(data)
                .size(coil3.size.SizeResolver(coil3.size.Size(sizePx, sizePx)))
                .build()
            // enqueue loads asynchronously, so image load failures are not caught by this try
            // block.
            coil3.SingletonImageLoader.get(context).enqueue(imageRequest)
            LogUtils.debug("MainViewModel", "Preloaded tabImage: ${tabImage}")
        } catch (e: Exception) {
            LogUtils.error("MainViewModel", "Failed to preload tabImage: ${e.message}")
        }
    }
}
