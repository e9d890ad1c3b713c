package app.character.modify

import com.callelor.moment.common.bean.character.CharacterImage
import com.callelor.moment.common.bean.character.CharacterItem

/** 角色编辑页 UI 状态 */
data class CharacterModifyUiState(
    val initCharacterItem: CharacterItem? = null,
    val characterName: String = "",
    val imageItems: List<CharacterImage> = emptyList(),
    val selectedImage: CharacterImage? = null,
    val isLoadingPage: Boolean = false,
    val isErrorPage: Boolean = false,
    val hasMore: Boolean = false,
    val isLoadingMore: Boolean = false,
    val nextCursor: String? = null,
    val isImageDeleting: Boolean = false,
    val isSavingCharacter: Boolean = false
)
