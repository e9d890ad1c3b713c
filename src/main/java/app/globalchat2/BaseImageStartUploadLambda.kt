/*
 * Starts the upload of one indexed base image, using the session's start-upload scene and tagging
 * the request with the base_image source.
 */
package app.globalchat2

import app.globalchat.IndexedBaseImage

internal class BaseImageStartUploadLambda(
    private val session: GlobalZenroBexSession,
    private val item: IndexedBaseImage
) {
    suspend operator fun invoke(): Any? {
        val index = item.index
        val image = item.image
        val scene = session.resolveStartBaseImageUploadScene()
        return session.uploadStartImage(
            index = index,
            data = image,
            scene = scene,
            source = "base_image"
        )
    }
}
