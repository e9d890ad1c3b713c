/*
 * Wraps the backend calls of the global chat form: paging through a character's saved images,
 * saving character flags, and submitting a story. loadRoleSavedImages calls fetchCharacterDetail
 * in a loop, carrying a cursor and a resolved character id from page to page, and ends in
 * SuccessResult or FailedResult. The two save methods each send a CharacterSaveRequest with
 * different fields, and any failure or exception becomes false. submitFormParse hands off to
 * FormParseUseCase and turns its websocket response into a ChatItemSource through
 * toChatItemSource.
 */
package app.globalchat

import app.zendario.FormParseUseCase
import app.zendario.GetCharacterDetailUseCase
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.character.CharacterImage
import com.callelor.moment.common.bean.wss.MessageResponse
import com.callelor.moment.common.bean.wss.ReferImageResponse
import com.callelor.moment.common.bean.wss.base.WSResponse
import com.callelor.moment.common.wss.IWebSocketManager
import com.callelor.moment.common.wss.WebSocketProxy
import com.callelor.moment.home.page.zendario.api.CreatorApiProvider
import com.callelor.moment.home.page.zendario.data.RoleItem
import drawable.CommonStrings
import globalchat.GlobalChatFormParseInput
import app.zendario.keys.ImageSource
import app.zendario.keys.RoleItemMappers
import lacp.AppLogger
import zendario.data.CharacterSaveRequest

/**
 * 全局聊天的表单解析与角色保存逻辑
 */
class GlobalChatFormController(
    private val formParseUseCase: FormParseUseCase = FormParseUseCase(),
    private val getCharacterDetailUseCase: GetCharacterDetailUseCase = GetCharacterDetailUseCase(),
    private val webSocketManager: IWebSocketManager = WebSocketProxy
) {
    companion object {
        private const val TAG = "GlobalChatFormController"
        /**
         * Sent as the count of every detail request. The loop keeps going while pages remain, so
         * the total number of images is not limited by this value.
         */
        private const val ROLE_IMAGE_PAGE_SIZE = 20
    }

    // Request ids of storyboard refer-image updates still waiting for their answer
    // (ReferenceImageRequestListener clears them).
    internal val pendingStoryboardReferImagesRequestIds = mutableSetOf<String>()

    /**
     * 分页加载角色已保存的图片，直到没有下一页或游标重复为止，结果按图片地址去重。
     */
    suspend fun loadRoleSavedImages(
        projectId: String,
        sourceId: String,
        characterId: String? = null
    ): RoleImageLoadResult {
        // A blank id fails before any request is made. Only sourceId is sent to the detail call,
        // as the character desc the character is looked up by.
        if (projectId.isBlank() || sourceId.isBlank()) {
            return FailedResult(CommonStrings.networkErrorText)
        }

        // A blank id counts as unknown, so a later response can fill it in.
        var resolvedCharacterId: String? = characterId?.takeIf { it.isNotBlank() }
        val images = mutableListOf<CharacterImage>()
        // Every cursor already followed. A server that repeats a cursor ends the loop instead of
        // looping forever.
        val seenCursors = mutableSetOf<String>()
        // Null asks for the first page.
        var nextCursor: String? = null

        while (true) {
            // Until an id is resolved, the request carries an empty string and the character is
            // looked up by sourceId.
            when (val result = getCharacterDetailUseCase.fetchCharacterDetail(
                characterId = resolvedCharacterId.orEmpty(),
                count = ROLE_IMAGE_PAGE_SIZE,
                characterDesc = sourceId,
                cursor = nextCursor
            )) {
                is GetCharacterDetailUseCase.Result2.Failed -> {
                    // A failure on any page drops the images collected from earlier pages.
                    return FailedResult(result.message)
                }

                is GetCharacterDetailUseCase.Result2.Success -> {
                    val detail = result.data
                    // The first nonblank id found is kept and is sent on every later request.
                    // Later pages never overwrite it.
                    if (resolvedCharacterId == null) {
                        resolvedCharacterId = detail.character?.characterId?.takeIf { it.isNotBlank() }
                    }
                    // Images with a null or blank URL are skipped. A page with no character or no
                    // images adds nothing.
                    detail.character?.images
                        ?.filter { !it.imageUrl.isNullOrBlank() }
                        ?.let { images += it }

                    val cursor = detail.nextCursor?.takeIf { it.isNotBlank() }
                    // add returns false for a cursor seen before. Example: the first page returns
                    // cursor "a" and the second returns "b". If the third page returns "a" again,
                    // its images are kept and the loop stops.
                    if (!detail.hasNext || cursor == null || !seenCursors.add(cursor)) {
                        break
                    }
                    nextCursor = cursor
                }
            }
        }

        // distinctBy keeps the first image for each URL, so page order stays the same. characterId
        // stays null if no page supplied one.
        return SuccessResult(
            images = images.distinctBy { it.imageUrl },
            characterId = resolvedCharacterId
        )
    }

    /**
     * 调用角色保存接口，上报角色已被禁用。
     * @return true 表示接口调用成功，false 表示失败
     */
    suspend fun reportRoleDisabled(projectId: String, item: RoleItem): Boolean {
        // Invalid input returns false without calling the server, the same result as a failed
        // call.
        if (projectId.isBlank() || item.name.isBlank()) {
            AppLogger.logW("reportRoleDisabled skipped: invalid projectId or roleName", "GlobalChatFormController")
            return false
        }
        // Exceptions from building or sending the request are logged and turned into false, so
        // callers only handle a Boolean.
        return try {
            // The image url is sent only for ONBOARD_OC roles and is null otherwise.
            val resp = CreatorApiProvider.getInstance().saveCharacter(
                CharacterSaveRequest(
                    projectId = projectId,
                    characterDesc = item.name,
                    characterId = item.characterId,
                    imageDisable = true,
                    disableImageUrl = (item.image?.cdnPath).takeIf { item.roleSource == ImageSource.ONBOARD_OC },
                )
            )
            // A completed call that is not a success logs the server message before false is
            // returned.
            if (!resp.isSuccess) AppLogger.logW("reportRoleDisabled failed: ${resp.responseMsg()}", "GlobalChatFormController")
            resp.isSuccess
        } catch (e: Exception) {
            AppLogger.getLogE(e)
            false
        }
    }

    /**
     * 保存角色性别信息。
     * 将角色的性别和性别弹窗已展示标记保存到后端。
     */
    suspend fun saveCharacterGender(projectId: String, item: RoleItem): Boolean {
        if (projectId.isBlank() || item.name.isBlank()) {
            AppLogger.logW("saveCharacterGender skipped: invalid projectId or roleName", "GlobalChatFormController")
            return false
        }
        return try {
            // The request sets only the identity and the two gender fields.
            val resp = CreatorApiProvider.getInstance().saveCharacter(
                CharacterSaveRequest(
                    projectId = projectId,
                    characterDesc = item.name,
                    characterId = item.characterId,
                    gender = item.gender,
                    genderPopupShown = item.genderPopupShown,
                )
            )
            if (!resp.isSuccess) AppLogger.logW("saveCharacterGender failed: ${resp.responseMsg()}", "GlobalChatFormController")
            resp.isSuccess
        } catch (e: Exception) {
            AppLogger.getLogE(e)
            false
        }
    }

    /**
     * 提交故事
     *
     * @param input 包含项目与故事创建所需的所有参数
     */
    fun submitFormParse(
        input: GlobalChatFormParseInput,
        onSuccess: (ChatItemSource) -> Unit,
        onError: (String) -> Unit
    ) {
        // Every field is copied from input as it is. onError is passed straight through, while the
        // success result is mapped first.
        formParseUseCase.submitStory(
            projectId = input.projectId,
            story = input.story,
            baseImageList = input.baseImageList,
            roleItemList = input.roleItemList,
            quateVik = input.quateVik,
            trackInfo = input.trackInfo,
            projectType = input.projectType,
            localProjectId = input.localProjectId,
            templateId = input.templateId,
            questionSheetId = input.questionSheetId,
            copyType = input.copyType,
            sourceProjectId = input.sourceProjectId,
            monitorRole = input.monitorRole,
            topicIds = input.topicIds,
            onSuccess = { result -> onSuccess(result.toChatItemSource()) },
            onError = onError
        )
    }
}

/**
 * The type checks run in this order. A response that matches neither type is wrapped as RawResult.
 */
private fun WSResponse<*>.toChatItemSource(): ChatItemSource {
    return if (this is ReferImageResponse) {
        // Missing data or refer images give an empty role list, but the result is still
        // RoleImagesResult.
        val roles = data?.referImages.orEmpty().map { RoleItemMappers.toRoleItem(it) }
        RoleImagesResult(roles = roles, response = this)
    } else if (this is MessageResponse) {
        MessageResult(this)
    } else {
        RawResult(this)
    }
}
