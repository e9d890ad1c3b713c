/*
 * Declares the Retrofit endpoints for listing notifications, counting unread ones, registering a
 * push client id and marking notifications read. Every method is a suspend function whose payload
 * comes wrapped in BaseResponse. Paths are relative, so they resolve against whatever base URL the
 * Retrofit instance uses.
 */
package com.callelor.moment.common.push.api

import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.base.EmptyBean
import com.callelor.moment.common.bean.push.NotificationListData
import com.callelor.moment.common.bean.push.NotificationReadRequest
import com.callelor.moment.common.bean.push.PushClientIdRequest
import com.callelor.moment.common.bean.push.UnreadNotificationCountResponse
import com.callelor.moment.common.network.ApiAccessor
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * /notifications
 */
interface NotificationApi : ApiAccessor {
    /**
     * The empty companion object lets extension functions be declared as NotificationApi.Companion
     * members.
     */
    companion object

    /**
     * Paging is passed as the query parameters page and page_size.
     */
    @GET("notifications")
    suspend fun getNotifications(@Query("page") page:Int, @Query("page_size") pageSize:Int) : BaseResponse<NotificationListData>

    @GET("notifications/unread_num")
    suspend fun getUnreadCount() : BaseResponse<UnreadNotificationCountResponse>

    /**
     * The device id travels as a query parameter, while the client id goes in the JSON body.
     */
    @POST("push/client_id")
    suspend fun registerPushClient(@Query("device-id") deviceId: String, @Body pushClientIdRequest : PushClientIdRequest) : BaseResponse<EmptyBean>

    /**
     * Which notifications get marked is determined by the NotificationReadRequest body.
     */
    @POST("notifications/read")
    suspend fun markNotificationsRead(@Body request: NotificationReadRequest) : BaseResponse<EmptyBean>



}
