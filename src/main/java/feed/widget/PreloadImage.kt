/*
 * Starts fetching an image URL on the IO dispatcher with a new ImageLoader that logs failures, and
 * does not wait for the load to finish.
 */
package feed.widget

import android.content.Context
import coil3.ImageLoader
import coil3.request.ImageRequest
import image.withImageLoadFailureLogging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 预加载图片
 */
suspend fun preloadImage(
    context: Context,
    imageUrl: String
) {
    withContext(Dispatchers.IO) {
        val imageLoader = ImageLoader.Builder(context)
            .withImageLoadFailureLogging()
            .build()

        val request = ImageRequest.Builder(context)
            .data(imageUrl)
            .build()

        // enqueue returns at once, so the function returns before loading completes.
        imageLoader.enqueue(request)
    }
}
