/*
 * Pairs a cached photo's id with the path its upload returned.
 */
package api.errors

internal data class ChooseImagesPhotoResult(
    val photoId: String,
    val cdnPath: String,
)
