/*
 * Checks story input, builds creation parameters from it and sends a story precheck request to
 * ZendaRioApi. The result comes back as a sealed PrecheckStoryResult. execute runs entirely on the
 * IO dispatcher. It first rejects a blank project id unless one is allowed, and rejects blank
 * story text unless traverse data is given. Then it maps images and roles into
 * StartCreationRequestData, wraps that in PrecheckStoryRequest and calls the API. A successful
 * response is returned whole inside Success, while a business failure or any exception becomes
 * Failed with a code and message.
 */
package app.zendario

import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.bean.zendario.PrecheckStoryData
import com.callelor.moment.common.bean.zendario.PrecheckStoryRequest
import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.user.ProjectType
import com.callelor.moment.common.bean.wss.StartCreationRequestData
import com.callelor.moment.common.bean.wss.TrackInfo
import com.callelor.moment.common.bean.wss.TraverseCreationData
import com.callelor.moment.home.Res
import com.callelor.moment.home.page.zendario.api.ZendaRioApi
import com.callelor.moment.home.page.zendario.api.instance
import com.callelor.moment.home.page.zendario.data.RoleItem
import com.callelor.moment.home.page.data.ImageData
import app.wellevex.toReferImage
import app.zendario.keys.RoleItemMappers
import app.util2.StringResources.getString
import drawable.CommonStrings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lacp.AppLogger
import lacp.LogUtils

class PrecheckStoryUseCase() {

    /**
     * Reads ZendaRioApi.instance again on each access.
     */
    private val api: ZendaRioApi
        get() = ZendaRioApi.instance
    
    /**
     * 结果类型
     */
    sealed class PrecheckStoryResult {
        data class Success(val response: BaseResponse<PrecheckStoryData>) : PrecheckStoryResult()
        /**
         * errorCode is -1 for local input failures, for exceptions and for failed responses that
         * carry no code.
         */
        data class Failed(val errorCode: Int, val message: String) : PrecheckStoryResult()
    }

    /**
     * 执行故事预检
     *
     * @param projectId 项目ID
     * @param storyContent 故事文本
     * @param images 参考图列表（可选）
     * @param roles 角色列表（可选）
     * @param style 艺术风格（可选）
     * @param projectType 项目类型（可选）
     * @param seed 随机种子（可选）
     * @return 预检结果
     */
    suspend fun execute(
        projectId: String,
        allowEmptyProjectId: Boolean = false,
        storyContent: String,
        images: List<ImageData>? = null,
        roles: List<RoleItem>? = null,
        style: QuateVikItem? = null,
        trackInfo: TrackInfo? = null,
        withWatermark: Boolean = true,
        projectType: Int = ProjectType.PICTURE.value,
        creationId: String? = null,
        titleText: String? = null,
        subtitleText: String? = null,
        seed: Int? = null,
        modelName: String? = null,
        traverseData: TraverseCreationData? = null,
        extraParams: List<String>
    ): PrecheckStoryResult = withContext(Dispatchers.IO) {
        // 入参检查
        if (projectId.isBlank() && !allowEmptyProjectId) {
            // Input checks return before any request is built or sent.
            return@withContext PrecheckStoryResult.Failed(-1, getString(Res.string.home_ai_project_id_null))
        }

        // Traverse data can replace story text. For example, storyContent "" with a non-null
        // traverseData still goes on to the request.
        if (storyContent.isBlank() && traverseData == null) {
            return@withContext PrecheckStoryResult.Failed(-1, getString(Res.string.home_ai_no_story_content))
        }

        // Null image or role lists are sent as empty lists. A blank projectId, which gets this far
        // only when allowEmptyProjectId is true, is sent as null.
        try {
            // 构建 creationParams
            val creationParams = StartCreationRequestData(
                storyContent = storyContent,
                crefImageList = images?.map { it.toReferImage() } ?: emptyList(),
                rolesList = roles?.map { RoleItemMappers.toReferImage(it) } ?: emptyList(),
                quateVik = style,
                trackInfo = trackInfo,
                projectType = projectType,
                creationId = creationId,
                titleText = titleText,
                subtitleText = subtitleText,
                seed = seed,
                modelName = modelName,
                traverseData = traverseData,
                extraParams = extraParams
            )

            // 构建请求
            val request = PrecheckStoryRequest(
                projectId = projectId.ifBlank { null },
                withWatermark = withWatermark,
                creationParams = creationParams
            )

            // 调用 API
            val response = api.precheckStory(request)

            // Only isSuccess decides the outcome. The data payload is not checked here, so callers
            // must handle it themselves.
            if (response.isSuccess) {
                // The debug log falls back to the text "请求成功" when the response has no message.
                val msg = "precheck story success: ${response.responseMsg("请求成功")}"
                LogUtils.debug(TAG, msg)
                PrecheckStoryResult.Success(response)
            } else {
                // 业务失败
                val msg = "precheck story failed: ${response.responseMsg()}"
                LogUtils.error(TAG, msg)
                // The raw response code is passed through, and -1 is used only when it is null.
                PrecheckStoryResult.Failed(response.code ?: -1, response.responseMsg())
            }

        } catch (e: Exception) {
            AppLogger.getLogWTF(e)
            // Any exception, including one thrown while mapping images or roles, is logged through
            // AppLogger and reported as the generic network error.
            PrecheckStoryResult.Failed(-1, CommonStrings.networkErrorText)
        }
    }

    companion object {
        private const val TAG = "PrecheckStoryUseCase"
    }
}
