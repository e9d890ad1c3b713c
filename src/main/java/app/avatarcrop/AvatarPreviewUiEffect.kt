package app.avatarcrop

import app.state.model.AlbumPickerInitParam
import com.callelor.moment.home.page.data.ImageData

/**
 * One-off navigation requests of the avatar preview, collected by AvatarPreviewScreen.
 */
sealed class AvatarPreviewUiEffect {
    data class NavigateToAvatarCrop(val imageData: ImageData) : AvatarPreviewUiEffect()
    data class NavigateToAlbumPicker(val initParam: AlbumPickerInitParam) : AvatarPreviewUiEffect()
}
