/*
 * Pairs a MediaStoreFile with a bucket id string as one value.
 */
package app.image

import app.gallery.MediaStoreFile

data class ImageDataWithBucket(
    val mediaStoreFile: MediaStoreFile,
    val bucketId: String
)
