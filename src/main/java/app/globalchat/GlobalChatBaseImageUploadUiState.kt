package app.globalchat

/**
 * message defaults to null, so a status alone builds a state.
 */
internal data class GlobalChatBaseImageUploadUiState(
    val status: UploadState,
    val message: String? = null
)
