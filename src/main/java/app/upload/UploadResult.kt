/*
 * Closed set of upload outcomes; Failed may carry the causing exception, which is null by default.
 */
package app.upload

sealed class UploadResult {
    data class Success(val fileName: String) : UploadResult()
    data class Skipped(val reason: String) : UploadResult()
    data class Failed(val message: String, val throwable: Throwable? = null) : UploadResult()
}
