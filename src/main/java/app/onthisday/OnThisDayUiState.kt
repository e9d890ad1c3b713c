package app.onthisday

import app.gallery.MediaStoreFile

/**
 * 往年今日页面的 UI 状态。
 */
data class OnThisDayUiState(
    val imageList: List<MediaStoreFile> = emptyList(),
    val initialPage: Int = 0,
    val currentPage: Int = 0,
    val maxSelect: Int = 0,
    val showReferenceImageSelectOverlay: Boolean = false, // 是否叠加展示“参考图”图集选择器
    val isPhotoUploading: Boolean = false
)
