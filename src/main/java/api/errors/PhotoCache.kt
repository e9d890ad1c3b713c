/*
 * Keeps images under generated ids so they can be found later; the default id is a random UUID
 * that ignores the path.
 */
package api.errors

import com.callelor.moment.home.page.data.ImageData
import java.util.UUID

internal class PhotoCache(
    private val idProvider: (path: String) -> String = { UUID.randomUUID().toString() },
) {
    val cache: MutableMap<String, ImageData> = mutableMapOf()

    fun cachePhoto(image: ImageData): String {
        val photoId = idProvider(image.path)
        cache[photoId] = image
        return photoId
    }
}
