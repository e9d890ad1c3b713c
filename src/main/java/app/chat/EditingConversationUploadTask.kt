package app.chat

/**
 * 編輯話題時的上傳流程：標記上傳中 → 等編輯中話題的圖片上傳完成 →
 * 若重試成功則送出文字；結束時一律清除標記。
 */
class EditingConversationUploadTask(
    private val editor: GlobalZenroBexInput,
    private val conversationId: String
) {
    suspend fun run() {
        // Raises isEditingConversationUploading before the wait begins, so the flag covers the
        // whole upload and submit span.
        editor.store.dispatch { updateConversationFlagsOn(editor, it) }
        try {
            editor.awaitEditingConversationImageUploadsFinished()
            // Text is submitted only when the retry returns true; a false result ends the run
            // without sending.
            if (editor.retryExtraImagesAsync()) {
                editor.submitText(conversationId)
            }
        } finally {
            // Runs even when waiting, retrying or submitting throws, so the flag is also cleared
            // on those paths.
            editor.store.dispatch { updateConversationFlagsOff(editor, it) }
        }
    }

    companion object {
        /**
         * Each reducer copies the state with the flag changed, then passes that copy through
         * inputFeature.reduce.
         */
        fun updateConversationFlagsOn(
            editor: GlobalZenroBexInput,
            state: GlobalChatUiState
        ): GlobalChatUiState = editor.inputFeature.reduce(
            state.copy(isEditingConversationUploading = true)
        )

        fun updateConversationFlagsOff(
            editor: GlobalZenroBexInput,
            state: GlobalChatUiState
        ): GlobalChatUiState = editor.inputFeature.reduce(
            state.copy(isEditingConversationUploading = false)
        )
    }
}
