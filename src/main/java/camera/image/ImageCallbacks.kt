/*
 * Receives image loading results. Every method has an empty default, so an implementer overrides
 * only what it needs.
 */
package camera.image

interface ImageCallbacks {
    fun onUriLoaded(uri: String) {}
    fun onImageBytes(uri: String?, byteArray: ByteArray, imageParam: ImageParam) {}
    fun onError(errMsg: String) {}
}
