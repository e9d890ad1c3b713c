/*
 * Retrofit service that posts an on-this-day snapshots request.
 */
package com.callelor.moment.home.page.selroto.album.onthisday.api

import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.base.EmptyBean
import com.callelor.moment.common.bean.onthisday.OnThisDaySnapshotsRequest
import com.callelor.moment.common.network.ApiAccessor
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * It also extends ApiAccessor, so it has that type's members too.
 */
interface OnThisDayApi : ApiAccessor {

    /**
     * Suspends until the POST returns; the declared payload is EmptyBean, not item data.
     */
    @POST("users/on_this_day/snapshots")
    suspend fun getOnThisDaySnapshots(
        @Body request: OnThisDaySnapshotsRequest
    ): BaseResponse<EmptyBean>

    /**
     * Empty, but it gives extension functions a receiver.
     */
    companion object
}
