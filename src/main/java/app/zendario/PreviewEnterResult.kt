/*
 * Outcome of a preview-enter request: success, or a message with an optional cause.
 */
package app.zendario

sealed class PreviewEnterResult {
    class Success : PreviewEnterResult()
    data class Failed(val message: String, val throwable: Throwable? = null) : PreviewEnterResult()
}
