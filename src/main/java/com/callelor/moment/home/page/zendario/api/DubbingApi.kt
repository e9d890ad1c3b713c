package com.callelor.moment.home.page.zendario.api

import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.dubbing.CancelCloneVoiceRequest
import com.callelor.moment.common.bean.dubbing.CloneAudioTextData
import com.callelor.moment.common.bean.dubbing.CloneVoiceRequest
import com.callelor.moment.common.bean.dubbing.CloneVoiceResponse
import com.callelor.moment.common.bean.dubbing.CloneVoiceStatusResponse
import com.callelor.moment.common.bean.dubbing.DeleteCloneVoiceRequest
import com.callelor.moment.common.bean.dubbing.DubbingInfo
import com.callelor.moment.common.bean.dubbing.DubbingToggleRequest
import com.callelor.moment.common.bean.dubbing.DubbingToggleResponse
import com.callelor.moment.common.bean.dubbing.RenameCloneVoiceRequest
import com.callelor.moment.common.bean.dubbing.SetCloneVoiceVisibilityRequest
import com.callelor.moment.common.bean.dubbing.SwitchVoiceRequest
import com.callelor.moment.common.bean.dubbing.VoiceItem
import com.callelor.moment.common.bean.dubbing.VoicesListData
import com.callelor.moment.common.network.ApiAccessor

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 配音相关 API
 *
 * 接口清单：
 *   - GET    /dubbing/voices                 分页拉取音色列表
 *   - POST   /dubbing/toggle                 触发 TTS
 *   - POST   /dubbing/switch_voice_sync      切换音色（同步版本）
 *   - DELETE /dubbing/voice/clone            删除用户克隆音色
 *   - POST   /dubbing/voice/clone/rename     重命名克隆音色
 *   - POST   /dubbing/voice/clone            新增音色克隆
 *   - GET    /dubbing/voice/clone/status     音色克隆结果查询
 *   - POST   /dubbing/voice/clone/visibility 设置克隆音色可见性
 *   - POST   /dubbing/voice/clone/cancel     用户取消克隆操作
 *   - GET    /dubbing/voice/clone/audio-text 克隆操作推荐文本
 */
interface DubbingApi : ApiAccessor {

    /**
     * DubbingRepository uses getInstance when no api is passed to its constructor, so a different
     * DubbingApi can be supplied there instead. Note that fetchVoicesList takes page and page_size
     * as Strings, which are sent exactly as given. Paging here is by page number, while
     * ZendaRioApi lists mostly page by cursor.
     */
    companion object {
        /**
         * The instance comes from ApiInstanceHolder, not from a Retrofit create call here.
         */
        fun getInstance(): DubbingApi = ApiInstanceHolder.getInstance()
    }

    // ========== 音色列表 ==========

    /**
     * 获取音色列表（分页）
     *
     * 后端原始路由：`GET /dubbing/voices?character_name=&page=&page_size=&project_id=&tab=`
     */
    @GET("dubbing/voices")
    suspend fun fetchVoicesList(
        @Query("character_name") characterName: String,
        @Query("page") page: String,
        @Query("page_size") pageSize: String,
        @Query("project_id") projectId: String,
        @Query("tab") tab: String,
    ): BaseResponse<VoicesListData>

    // ========== 触发配音 ==========

    /**
     * 触发 TTS 配音
     *
     * 后端原始路由：`POST /dubbing/toggle`
     */
    @POST("dubbing/toggle")
    suspend fun toggleDubbing(
        @Body request: DubbingToggleRequest,
    ): BaseResponse<DubbingToggleResponse>

    // ========== 触发配音（同步版本） ==========

    /**
     * 切换音色并返回配音信息
     *
     * 后端原始路由：`POST /dubbing/switch_voice_sync`
     */
    @POST("dubbing/switch_voice_sync")
    suspend fun switchVoice(
        @Body request: SwitchVoiceRequest,
    ): BaseResponse<DubbingInfo>

    // ========== 音色克隆管理 ==========

    /**
     * 删除用户克隆音色
     *
     * 后端原始路由：`DELETE /dubbing/voice/clone`
     *
     * 注意：HTTP DELETE 携带请求体（JSON），需要使用 [HTTP] 注解显式声明。
     */
    @HTTP(method = "DELETE", path = "dubbing/voice/clone", hasBody = true)
    suspend fun deleteValneTro(
        @Body request: DeleteCloneVoiceRequest,
    ): BaseResponse<Unit>

    /**
     * 重命名克隆音色
     *
     * 后端原始路由：`POST /dubbing/voice/clone/rename`
     */
    @POST("dubbing/voice/clone/rename")
    suspend fun renameValneTro(
        @Body request: RenameCloneVoiceRequest,
    ): BaseResponse<Unit>

    // ========== 音色克隆 ==========

    /**
     * 新增音色克隆
     *
     * 后端原始路由：`POST /dubbing/voice/clone`
     */
    @POST("dubbing/voice/clone")
    suspend fun cloneVoice(
        @Body request: CloneVoiceRequest,
    ): BaseResponse<CloneVoiceResponse>

    /**
     * 查询音色克隆结果
     *
     * 后端原始路由：`GET /dubbing/voice/clone/status`
     */
    @GET("dubbing/voice/clone/status")
    suspend fun fetchValneTroStatus(
        @Query("id") id: String,
    ): BaseResponse<CloneVoiceStatusResponse>

    /**
     * 设置克隆音色可见性
     *
     * 后端原始路由：`POST /dubbing/voice/clone/visibility`
     */
    @POST("dubbing/voice/clone/visibility")
    suspend fun setValneTroVisibility(
        @Body request: SetCloneVoiceVisibilityRequest,
    ): BaseResponse<VoiceItem>

    // ========== 取消克隆 ==========

    /**
     * 用户取消克隆操作
     *
     * 后端原始路由：`POST /dubbing/voice/clone/cancel`
     */
    @POST("dubbing/voice/clone/cancel")
    suspend fun cancelValneTro(
        @Body request: CancelCloneVoiceRequest,
    ): BaseResponse<Unit>

    // ========== 克隆操作推荐文本 ==========

    /**
     * 获取克隆操作推荐文本
     *
     * 后端原始路由：`GET /dubbing/voice/clone/audio-text`
     */
    @GET("dubbing/voice/clone/audio-text")
    suspend fun fetchCloneAudioText(): BaseResponse<CloneAudioTextData>
}
