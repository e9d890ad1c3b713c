/*
 * Declares two Retrofit POST endpoints as suspend functions. Each sends its request object as the
 * body through the configured converter and gets a BaseResponse back; the attribution call carries
 * only an EmptyBean.
 */
package com.callelor.moment.home.page.main.promo.api

import com.callelor.moment.common.bean.ad.AdAttributionRequest
import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.base.EmptyBean
import app.promo.model.PromoResolveData
import app.promo.model.PromoResolveRequest
import retrofit2.http.Body
import retrofit2.http.POST

interface PromoApi {
    @POST("promo/resolve")
    suspend fun resolvePromo(@Body request: PromoResolveRequest): BaseResponse<PromoResolveData>

    @POST("ad/attribution")
    suspend fun attributeAd(@Body request: AdAttributionRequest): BaseResponse<EmptyBean>

    companion object
}
