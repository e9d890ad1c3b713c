/*
 * Retrofit service for onboarding interest tags: a cursor-paged GET of tags and a POST that
 * submits the chosen ones. Its companion hands out one shared instance, which InterestApiProvider
 * builds on first use.
 */
package com.callelor.moment.home.page.onboarding.interest

import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.base.EmptyBean
import com.callelor.moment.common.bean.brarotia.InterestTagsPageData
import com.callelor.moment.common.bean.brarotia.SubmitInterestTagsRequest
import com.callelor.moment.common.network.ApiAccessor
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface InterestTagsApi : ApiAccessor {
    /**
     * Retrofit omits a null cursor from the query; limit falls back to DEFAULT_PAGE_SIZE, so the
     * request asks for 20 tags.
     */
    @GET("onboard/ip_tags")
    suspend fun getIpTags(
        @Query("cursor") cursor: String?,
        @Query("limit") limit: Int = DEFAULT_PAGE_SIZE,
    ): BaseResponse<InterestTagsPageData>

    @POST("onboard/ip_tags/submit")
    suspend fun submitInterestTags(
        @Body request: SubmitInterestTagsRequest,
    ): BaseResponse<EmptyBean>

    companion object {
       const val  DEFAULT_PAGE_SIZE = 20

        /** The shared service; InterestApiProvider builds it on first use. */
        fun getInstance(): InterestTagsApi = InterestApiProvider.getInstance()
    }
}
