/*
 * Wraps extractAlbumImageRenderInfo as a (String) -> ImageRenderInfo? function object.
 */
package mfis

import com.callelor.moment.home.page.data.ImageRenderInfo

object ExtractAlbumImageRenderInfo : (String) -> ImageRenderInfo? {
    override fun invoke(path: String): ImageRenderInfo? =
        extractAlbumImageRenderInfo(path)
}
