/*
 * Screen state; showSaveLoading drives the crop view's loading indicator.
 */
package app.avatarcrop

data class AvatarCropUiState(
    val showSaveLoading: Boolean = false
)
