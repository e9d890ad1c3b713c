/*
 * Holds the title, text, image and toast strings for a guide popup.
 */
package app.config

data class PipGuidePopupConfig(
    val title: String,
    val text: String,
    val image: String,
    val toast: String,
)
