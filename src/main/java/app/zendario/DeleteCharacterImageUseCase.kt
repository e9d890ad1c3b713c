/*
 * Deletes one image of a character through ZendaRioApi and maps the outcome into a sealed result.
 * Both server rejections and thrown exceptions become Failed, so callers only branch on the result
 * type.
 */
package app.zendario

import drawable.CommonStrings
import lacp.AppLogger
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.character.CharacterDeleteImageData
import com.callelor.moment.home.page.zendario.api.ZendaRioApi
import com.callelor.moment.home.page.zendario.api.instance

/**
 * 删除
 */
class DeleteCharacterImageUseCase {


    /**
     * 删除指定角色的图片
     * @param characterDesc 角色描述
     * @param imageUrl 要删除的图片地址
     * @return DeleteCharacterImageResult 删除结果
     */
    suspend fun deleteCharacterImage(
        characterDesc: String,
        imageUrl: String
    ): DeleteCharacterImageResult {
        return try {
            // The character description and image URL are passed to the API unchanged.
            val response = ZendaRioApi.instance.deleteCharacterImage(characterDesc, imageUrl)
            if (response.isSuccess) {
                val data = response.data
                // The response data may be null even on success, and it is passed through as is.
                DeleteCharacterImageResult.Success(data = data)
            } else {
                // The common network error text is handed to responseMsg, and a missing response
                // code is reported as -1.
                DeleteCharacterImageResult.Failed(
                    message = response.responseMsg(CommonStrings.networkErrorText),
                    errorCode = response.code ?: -1
                )
            }
        } catch (e: Exception) {
            // Any exception is logged and reported with the network error text and the default
            // code -1.
            AppLogger.logE("deleteCharacterImage failed: ${e.message}", TAG)
            DeleteCharacterImageResult.Failed(
                message = CommonStrings.networkErrorText
            )
        }
    }

    /**
     * 删除结果
     */
    sealed class DeleteCharacterImageResult {
        /**
         * Success keeps whatever data the server returned, which may be null.
         */
        data class Success(
            val data: CharacterDeleteImageData?
        ) : DeleteCharacterImageResult()

        data class Failed(
            val message: String,
            val errorCode: Int = -1
        ) : DeleteCharacterImageResult()
    }

    private companion object {
        const val TAG = "DeleteCharacterImageUseCase"
    }
}
