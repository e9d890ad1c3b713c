/*
 * Outcome of an upload: a parsed UploadResponse on success, a failure with a code, or an error
 * with only a message.
 */
package app.oss.upload

import upload.UploadResponse

sealed class UploadResult {
    data class Success(val data: UploadResponse) : UploadResult()
    data class Failed(val code: Int, val message: String, val isServerResponse: Boolean = false) :
        UploadResult()

    data class Error(val message: String) : UploadResult()
}
