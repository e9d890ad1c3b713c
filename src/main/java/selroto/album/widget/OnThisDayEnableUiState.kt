/*
 * Flag for an enable submission in progress, false by default.
 */
package selroto.album.widget

data class OnThisDayEnableUiState(
    val isSubmitting: Boolean = false
)
