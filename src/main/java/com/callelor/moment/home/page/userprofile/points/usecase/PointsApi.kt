package com.callelor.moment.home.page.userprofile.points.usecase

import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.base.EmptyBean
import com.callelor.moment.common.bean.points.AssetRecordsData
import com.callelor.moment.common.bean.points.CreateRechargeOrderData
import com.callelor.moment.common.bean.points.CreateRechargeOrderRequest
import com.callelor.moment.common.bean.points.DeliverRechargeRequest
import com.callelor.moment.common.bean.points.PineconesData
import com.callelor.moment.common.bean.points.RechargeProductData
import com.callelor.moment.common.bean.points.UnlockCharacterImageData
import com.callelor.moment.common.bean.points.UnlockCharacterImageRequest
import com.callelor.moment.common.bean.points.UnlockStoryDraftData
import com.callelor.moment.common.bean.points.UnlockStoryDraftRequest
import com.callelor.moment.common.network.ApiAccessor
import com.callelor.moment.common.network.ServiceCreator

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Pinecones、流水记录、解锁和充值相关 Retrofit 接口集合。
 */
interface PointsApi : ApiAccessor {
    /** 查询 Pinecones 资产流水。 */
    @GET("assets/pinecones/records")
    suspend fun getAssetRecords(
        @Query("cursor") cursor: Long?,
        @Query("limit") limit: Int?,
        @Query("tab") tab: Int?
    ): BaseResponse<AssetRecordsData>

    /** 获取当前 Pinecones 余额。 */
    @GET("assets/pinecones")
    suspend fun getPinecones(): BaseResponse<PineconesData>

    /** 解锁角色图。 */
    @POST("project/character/images/unlock")
    suspend fun unlockCharacterImage(@Body request: UnlockCharacterImageRequest): BaseResponse<UnlockCharacterImageData>

    /** 解锁故事草稿。 */
    @POST("users/story/drafts/unlock")
    suspend fun unlockStoryDraft(@Body request: UnlockStoryDraftRequest): BaseResponse<UnlockStoryDraftData>

    /** 解锁 Remix。 */
    @POST("interactive_story/remix/unlock")
    suspend fun unlockStoryRemix(@Body request: UnlockStoryDraftRequest): BaseResponse<UnlockStoryDraftData>

    /** 获取充值商品列表。 */
    @GET("recharge/product/list")
    suspend fun getRechargeProducts(): BaseResponse<RechargeProductData>

    /** 创建充值订单。 */
    @POST("recharge/order/create")
    suspend fun createRechargeOrder(@Body request: CreateRechargeOrderRequest): BaseResponse<CreateRechargeOrderData>

    /** 充值发货。 */
    @POST("recharge/deliver")
    suspend fun deliverRecharge(@Body request: DeliverRechargeRequest): BaseResponse<EmptyBean>

    /**
     * Each use case calls getInstance() inside execute, so every call goes through
     * ServiceCreator.createService with this interface. All endpoints are suspend functions returning
     * BaseResponse. Callers judge success with isSuccess() and read code and responseMsg() on
     * failure. unlockStoryRemix shares its request and result types with unlockStoryDraft.
     */
    companion object {
        /** 获取接口实例。 */
        fun getInstance(): PointsApi = ServiceCreator.createService(PointsApi::class.java)
    }
}
