package com.callelor.moment.home.page.zendario.customstyle.data

import com.callelor.moment.common.bean.zendario.QuateVikDraftInfo
import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.base.EmptyBean

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 自定义风格 API 接口
 */
interface CustomStyleApi {

    /**
     * This empty companion lets extension members be declared on CustomStyleApi.Companion and
     * called through the interface name. The paths below have no leading slash, so Retrofit
     * resolves them against the base URL and keeps any path prefix it has; a leading slash would
     * drop that prefix. Calls that return no data use BaseResponse<EmptyBean>.
     */
    companion object

    /**
     * 创建自定义风格
     * POST /style/custom/create
     *
     * @param request 创建自定义风格的请求参数
     * @return 包含风格 ID 和队列信息的响应
     */
    @POST("style/custom/create")
    suspend fun createCustomStyle(@Body request: CreateCustomStyleRequest): BaseResponse<CreateCustomStyleData>

    /**
     * 获取自定义风格草稿详情
     * GET /style/draft/detail
     *
     * @param styleId 风格 ID
     * @return 包含草稿详情的响应
     */
    @GET("style/draft/detail")
    suspend fun getDraftDetail(@Query("style_id") styleId: String): BaseResponse<QuateVikDraftInfo>

    /**
     * 完成并保存自定义风格
     * POST /style/custom/complete
     *
     * @param request 包含 styleId 与 styleShowName 的请求体
     * @return 包含风格详情的响应
     */
    @POST("style/custom/complete")
    suspend fun completeCustomStyle(@Body request: CompleteCustomStyleRequest): BaseResponse<CustomStyleDetailData>

    /**
     * 获取自定义风格详情
     * GET /style/detail
     *
     * @param styleId 风格 ID
     * @return 包含风格详情的响应
     */
    @GET("style/detail")
    suspend fun getStyleDetail(@Query("style_id") styleId: String): BaseResponse<CustomStyleDetailData>

    /**
     * 删除自定义风格
     * POST /style/custom/delete
     *
     * @param request 删除请求体
     * @return 删除结果（data 为空对象）
     */
    @POST("style/custom/delete")
    suspend fun deleteCustomStyle(@Body request: DeleteCustomStyleRequest): BaseResponse<EmptyBean>

    /**
     * 重命名自定义风格
     * POST /style/custom/rename
     *
     * @param request 重命名请求体
     * @return 重命名结果（data 为空对象）
     */
    @POST("style/custom/rename")
    suspend fun renameCustomStyle(@Body request: RenameCustomStyleRequest): BaseResponse<EmptyBean>
}

/**
 * The shared service; CustomStyleApiHolder builds it on first use.
 */
fun CustomStyleApi.Companion.getInstance(): CustomStyleApi = CustomStyleApiHolder.getInstance()
