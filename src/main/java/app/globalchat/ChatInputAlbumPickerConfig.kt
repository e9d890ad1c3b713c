/*
 * Holds the album picker's selection limits and multi-select mode flag.
 */
package app.globalchat

data class ChatInputAlbumPickerConfig(
    val maxSelectCount: Int,
    val remainingImageCount: Int,
    val useMultiSelectMode: Boolean
)
