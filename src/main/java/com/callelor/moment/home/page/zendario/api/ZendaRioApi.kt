/*
 * Declares the Retrofit suspend endpoints the creation flow calls: project id generation, story
 * precheck, publish and fallback, interactive story remix and publishing, character editing and
 * listing, storyboard and draft music saving, risk checks, message history and global chat
 * messages and reports. Every call returns its data wrapped in BaseResponse. Paging differs by
 * call: character categories, list and detail take a limit plus a cursor, fetchProjectMessages
 * takes last_msg_id plus page_size, and fetchDraftMusicList takes an Int page. Callers obtain the
 * shared service through the ZendaRioApi.instance extension at the end of the file.
 */
package com.callelor.moment.home.page.zendario.api

import com.google.gson.JsonObject
import com.callelor.moment.common.bean.zendario.CreatorPreviewEnterRequest
import com.callelor.moment.common.bean.zendario.FetchHistoryData
import com.callelor.moment.common.bean.zendario.FenbeLixRemixPrepayPreviewData
import com.callelor.moment.common.bean.zendario.JudgeRiskData
import com.callelor.moment.common.bean.zendario.JudgeRiskRequest
import com.callelor.moment.common.bean.zendario.PrecheckStoryData
import com.callelor.moment.common.bean.zendario.PrecheckStoryRequest
import com.callelor.moment.common.bean.zendario.StoryPublishRequest
import com.callelor.moment.common.bean.zendario.VisibleSettingRequest
import com.callelor.moment.common.bean.audio.MusicListData
import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.base.EmptyBean
import com.callelor.moment.common.bean.character.CharacterCategoryData
import com.callelor.moment.common.bean.character.CharacterDeleteImageData
import com.callelor.moment.common.bean.character.CharacterDetailData
import com.callelor.moment.common.bean.character.CharacterListData
import com.callelor.moment.common.bean.character.CharacterVisibilityData
import com.callelor.moment.common.bean.character.CharacterVisibilityRequest
import com.callelor.moment.common.bean.feed.FeedItem
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.bean.wss.FenbeLixRemixCreationData
import com.callelor.moment.home.page.zendario.api.model.GenProjectIdData
import com.callelor.moment.home.page.zendario.api.model.MessageReportData
import com.callelor.moment.home.page.zendario.api.model.UserInputRequest

import zendario.data.CharacterSaveData
import zendario.data.CharacterSaveRequest
import zendario.data.MusicUpdateRequest
import zendario.data.FallbackStoryRequest
import zendario.data.FenbeLixCreationStatusData
import zendario.data.FenbeLixPublishRequest
import zendario.data.ProjectAgentVersionData
import zendario.data.SaveStoryboardRequest
import zendario.data.StoryReactionRequest

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface ZendaRioApi {

    /**
     * An empty companion still lets companion extension functions be declared on ZendaRioApi.
     */
    companion object

    /**
     * 生成 projectid
     */
    @POST("project/id/generate")
    suspend fun generateProjectId(): BaseResponse<GenProjectIdData>

    // 故事微调-预检
    @POST("story/precheck")
    suspend fun precheckStory(@Body request: PrecheckStoryRequest): BaseResponse<PrecheckStoryData>

    // 故事微调
    @POST("story/publish")
    suspend fun publishStory(@Body request: StoryPublishRequest): BaseResponse<BaseStory>

    // 互动故事二次创作：预检 + 预支付
    @POST("interactive_story/remix/prepay/preview")
    suspend fun prepayFenbeLixRemixPreview(
        @Body request: FenbeLixRemixCreationData
    ): BaseResponse<FenbeLixRemixPrepayPreviewData>

    // 查询互动故事二次创作状态
    @GET("interactive_story/creation/status")
    suspend fun fetchFenbeLixCreationStatus(): BaseResponse<FenbeLixCreationStatusData>

    // 互动故事发布
    @POST("item/publish")
    suspend fun publishItem(@Body request: FenbeLixPublishRequest): BaseResponse<FeedItem>

    // 故事微调-回滚
    @POST("story/fallback")
    suspend fun submitStoryFallback(@Body request: FallbackStoryRequest): BaseResponse<EmptyBean>

    // 捏角色
    @POST("project/character/save")
    suspend fun saveCharacter(@Body request: CharacterSaveRequest): BaseResponse<CharacterSaveData>

    // 删除角色图
    @DELETE("project/character/image")
    suspend fun deleteCharacterImage(
        @Query("character_desc") characterDesc: String,
        @Query("image_url") imageUrl: String
    ): BaseResponse<CharacterDeleteImageData>

    // 更新视频可见性
    @PUT("item/visible")
    suspend fun updateItemVisibility(@Body request: VisibleSettingRequest): BaseResponse<EmptyBean>

    // 更新角色可见性
    @PUT("project/character/visibility")
    suspend fun updateCharacterVisibility(
        @Body request: CharacterVisibilityRequest
    ): BaseResponse<CharacterVisibilityData>


    // 保存分镜
    @POST("project/storyboard/save")
    suspend fun saveStoryboard(@Body request: SaveStoryboardRequest): BaseResponse<EmptyBean>

    // 判断 ai 创作全局风控链接
    @POST("users/risks")
    suspend fun judgeRisk(@Body request: JudgeRiskRequest): BaseResponse<JudgeRiskData>

    /**
     * Posts the same JudgeRiskRequest to the same users/risks route as judgeRisk, but Gson leaves
     * the data as a JsonObject instead of mapping it onto JudgeRiskData. A caller therefore reads
     * fields by name, and can also read fields for which JudgeRiskData declares no property. Both
     * methods send identical requests, so choosing one only changes how the response data is
     * parsed.
     */
    @POST("users/risks")
    suspend fun judgeRiskRaw(@Body request: JudgeRiskRequest): BaseResponse<JsonObject>

    /**
     * 角色分类-列表
     */
    @GET("project/character/categories")
    suspend fun fetchCharacterCategories(
        @Query("limit") limit: Int,
        @Query("cursor") cursor: String
    ): BaseResponse<CharacterCategoryData>

    /**
     * 角色列表
     */
    @GET("project/character/list")
    suspend fun fetchCharacterList(
        @Query("list_type") listType: String,
        @Query("category_id") categoryId: String,
        @Query("target_user_id") targetUserId: String,
        @Query("limit") limit: Int,
        @Query("cursor") cursor: String
    ): BaseResponse<CharacterListData>

    /**
     * 角色详情
     */
    @GET("project/character/detail/v2")
    suspend fun fetchCharacterDetail(
        @Query("character_id") characterId: String,
        @Query("character_desc") characterDesc: String,
        @Query("limit") limit: Int,
        @Query("cursor") cursor: String
    ): BaseResponse<CharacterDetailData>

    /**
     * 记录创作者广场预览成功
     */
    @POST("track/creator_preview_enter")
    suspend fun trackCreatorPreviewEnter(@Body request: CreatorPreviewEnterRequest): BaseResponse<EmptyBean>

    /**
     * 会话树列表
     */
    @GET("project/messages")
    suspend fun fetchProjectMessages(
        @Query("project_id") projectId: String,
        @Query("last_msg_id") lastMsgId: String,
        @Query("page_size") pageSize: Int,
        @Query("include") include: Boolean,
        @Query("global_chat_group") globalChatGroup: String,
    ): BaseResponse<FetchHistoryData>

    /**
     * 保存故事反馈
     */
    @POST("users/story/drafts/reactions")
    suspend fun saveStoryReaction(@Body request: StoryReactionRequest): BaseResponse<EmptyBean>

    /**
     * Posts a user turn of the global chat with no text, so the chat goes on.
     */
    @POST("global_chat/message")
    suspend fun postChatMessageGlobal(@Body request: UserInputRequest): BaseResponse<EmptyBean>

    /**
     * Reports a like or dislike on a global chat message; type names what the reaction is on.
     */
    @POST("global_chat/message/report")
    suspend fun postMessageReportGlobal(
        @Body request: MessageReportData,
        @Query("type") type: String,
    ): BaseResponse<EmptyBean>

    /**
     * Unlike the other methods here, the data type is nullable, so a successful response may carry
     * no ProjectAgentVersionData and callers must handle null.
     */
    @GET("project/agent_version")
    suspend fun fetchAgentVersion(
        @Query("project_id") projectId: String,
        @Query("request_id") requestId: String
    ): BaseResponse<ProjectAgentVersionData?>

    // =======================AI 配音 start======================
    @GET("users/story/drafts/music/list")
    suspend fun fetchDraftMusicList(
        @Query("project_id") projectId: String,
        @Query("story_id") storyId: String,
        @Query("page") page: Int
    ): BaseResponse<MusicListData>

    /**
     * Sends a MusicUpdateRequest with PUT to the drafts/music path, the same path that
     * fetchDraftMusicList extends with /list. The response is only the BaseResponse wrapper around
     * EmptyBean, so no updated music list comes back. Reading the list again goes through
     * fetchDraftMusicList, whose page is an Int here, while DubbingApi.fetchVoicesList takes its
     * page as a String.
     */
    @PUT("users/story/drafts/music")
    suspend fun saveDraftMusic(@Body request: MusicUpdateRequest): BaseResponse<EmptyBean>
    // =======================AI 配音 end========================
}

/**
 * The shared service; CreatorApiProvider builds it on first use and hands out its mock when one is
 * set.
 */
val ZendaRioApi.Companion.instance: ZendaRioApi
    get() = CreatorApiProvider.getInstance()
