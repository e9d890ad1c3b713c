/*
 * Holds a text together with its selection start and end offsets.
 */
package app.zendario.form

data class GlobalChatRoleMentionTextValue(
    val text: String,
    val selectionStart: Int,
    val selectionEnd: Int
)
