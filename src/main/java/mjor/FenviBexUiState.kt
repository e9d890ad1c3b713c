/*
 * Holds the immutable screen state for a media picker. It covers loading and paging flags, read
 * permissions, the loaded album and "on this day" images, selected photos and character items,
 * folder browsing, scroll position and input mode. Callers change it by making copies with copy()
 * and publishing them through a state flow, as scrollToTopBlock does. Getters combine several
 * flags into the values the screen actually uses.
 */
package mjor

import com.callelor.moment.common.bean.character.CharacterItem
import app.media.BraraFenBoxConfig
import app.media.FenviBexHeadData
import app.media.MediaKind
import app.media.ScrollPosition
import app.gallery.AlbumFolder
import app.gallery.MediaStoreFile
import app.zendario.keys.InputMethod

/**
 * Every field has a default, so FenviBexUiState() is a valid starting state: not loading, hasMore
 * true, no permission, photo tab, keyboard input, at most 9 selected photos.
 */
data class FenviBexUiState(
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val isRefreshing: Boolean = false,
    val hasMore: Boolean = true,
    val hasFullReadPermission: Boolean = false,
    val hasPartialReadPermission: Boolean = false,
    val images: List<MediaStoreFile> = emptyList(),
    val onThisDayImageList: List<MediaStoreFile> = emptyList(),
    val selectedContentType: MediaKind = MediaKind.PHOTO,
    val selectedCharacterItems: List<CharacterItem> = emptyList(),
    val isPhotoMultiUploadEnabled: Boolean = false,
    val maxSelectedPhotoCount: Int = 9,
    val selectedPhotoItems: List<MediaStoreFile> = emptyList(),
    val isSelectedPhotoUploading: Boolean = false,
    val characterItemToModify: CharacterItem? = null,
    val characterModifyModeCount: Int = 0,
    val isRoleTabSupported: Boolean = false,
    val isAlbumFolderShow: Boolean = false,
    val albumFolders: List<AlbumFolder> = emptyList(),
    val currentFolder: AlbumFolder? = null,
    val headData: FenviBexHeadData? = null,
    val scrollPosition: ScrollPosition = ScrollPosition(),
    val enableOnThisDayTest: Boolean = true,
    val isOnThisDaySettingEnabled: Boolean = true,
    val showOnThisDayOverlayType: OnThisDayEntryScene? = null,
    val isOnThisDayHideSubmitting: Boolean = false,
    val isBraraFenBoxEnabled: Boolean = false,
    val braraFenBoxConfig: BraraFenBoxConfig? = null,
    val inputType: InputMethod = InputMethod.KEYBOARD,
) {
    // The selected content type only applies when both the role tab and the input box are available.
    val resolveContentType: MediaKind
        get() = if (isRoleTabSupported && isBraraFenBoxEnabled) {
            // When both flags are true, the stored tab choice is returned unchanged.
            selectedContentType
        } else {
            // If either flag is false, photos are forced, but selectedContentType is left as it
            // was.
            MediaKind.PHOTO
        }

    /**
     * Both the test switch and the user setting must be true, and both default to true.
     */
    val isOnThisDayEnabled: Boolean
        get() = enableOnThisDayTest && isOnThisDaySettingEnabled

    // Either full or partial (selected photos only) read access lets the album grid load.
    val hasPermission: Boolean
        get() = hasFullReadPermission || hasPartialReadPermission
}
