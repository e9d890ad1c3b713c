/*
 * Validates a character save request, sends it through the creator API and maps the reply into a
 * sealed SaveResult. Blank descriptions, non-success responses and thrown exceptions all become
 * Failed values rather than errors.
 */
package app.zendario

import zendario.data.CharacterSaveData
import zendario.data.CharacterSaveRequest
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.home.page.zendario.api.CreatorApiProvider
import drawable.CommonStrings
import lacp.AppLogger

/**
 * 保存角色用例
 */
class SaveCharacterUseCase {

    private companion object {
        const val TAG = "SaveCharacterUseCase"
    }

    /**
     * 保存角色结果
     */
    sealed class SaveResult {
        data class Success(val character: CharacterItem? = null) : SaveResult()
        /**
         * errorCode stays -1 when no server code is available, as for local validation and caught
         * exceptions.
         */
        data class Failed(val message: String, val errorCode: Int = -1) : SaveResult()
    }

    /**
     * 保存角色
     * @param request 保存角色请求
     * @return 保存结果
     */
    suspend fun save(request: CharacterSaveRequest): SaveResult {
        // A description that is empty or only whitespace fails locally, before any network call.
        if (request.characterDesc.isBlank()) {
            return SaveResult.Failed(CommonStrings.paramsErrorText)
        }
        return try {
            val response = CreatorApiProvider.getInstance().saveCharacter(request)
            if (response.isSuccess) {
                val data: CharacterSaveData? = response.data
                // Success may carry a null character when the response has no data.
                SaveResult.Success(data?.character)
            } else {
                // Uses the server message, falling back to the network error text, and the
                // response code, or -1 when it is null.
                SaveResult.Failed(
                    response.responseMsg(CommonStrings.networkErrorText),
                    response.code ?: -1
                )
            }
        } catch (e: Exception) {
            AppLogger.logE("saveCharacter failed: ${e.message}", TAG)
            SaveResult.Failed(CommonStrings.networkErrorText)
        }
    }
}
