/*
 * Runs the pre-send checks in order and sends the text only if all of them pass. Album sends run
 * the upload and input checks while the store holds an uploading flag. Other sends run the async
 * image checks instead.
 */
package app.chat

import app.globalchat.GlobalZenroBexUiState
import app.zendario.form.GlobalChatRoleMentionSubmission as RoleMentionSubmission

/**
 * 发送前校验
 *
 * 依次执行发送前的各项校验，全部通过后发送文本。
 */
class PreflightCheckAction(
    private val input: GlobalZenroBexInput,
    private val sessionId: String,
    private val isRetry: Boolean,
    private val isAlbum: Boolean,
    private val submission: RoleMentionSubmission?
) {
    /** 标记上传中（局部更新） */
    private fun GlobalZenroBexUiState.markUploading(): GlobalZenroBexUiState {
        return input.stateNormalizer.normalize(copy(isUploading = true))
    }

    /** 清除上传中（局部更新） */
    private fun GlobalZenroBexUiState.clearUploading(): GlobalZenroBexUiState {
        return input.stateNormalizer.normalize(copy(isUploading = false))
    }

    suspend fun execute() {
        // 执行预处理步骤
        val isReady = if (isAlbum) {
            input.store.updateState { it.markUploading() }
            try {
                if (!input.checkAlbumUpload()) return
                if (!input.validateInput()) return
                // This call's Boolean result becomes isReady. Any earlier check that returns false
                // leaves execute without sending.
                input.retryBaseImages()
            } finally {
                // This also runs on early return or exception, so the uploading flag is cleared on
                // those paths as well.
                input.store.updateState { it.clearUploading() }
            }
        } else {
            if (!input.retryCoverImagesAsync()) return
            if (!input.hasDuplicateImagesAsync()) return
            input.retryBaseImagesAsync()
        }

        // 只有校验全部通过时才进入提交
        if (isReady) {
            input.sendText(sessionId, isRetry, isAlbum, submission)
        }
    }
}
