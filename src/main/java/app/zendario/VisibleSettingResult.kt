/*
 * Outcome of an item visibility update: success, or a message with an optional cause.
 */
package app.zendario

sealed class VisibleSettingResult {
    class Success : VisibleSettingResult()
    data class Failed(val message: String, val throwable: Throwable? = null) : VisibleSettingResult()
}
