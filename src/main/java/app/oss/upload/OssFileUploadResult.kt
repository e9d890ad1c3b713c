/*
 * Holds where an uploaded object landed: bucket, object key, endpoint, region and their combined
 * path.
 */
package app.oss.upload

data class OssFileUploadResult(
    val ossPath: String,
    val bucketName: String,
    val objectKey: String,
    val endpoint: String,
    val region: String
)
