package com.callelor.moment.home.page.remix.api

import com.callelor.moment.common.bean.base.BaseResponse
import remix2.RemixTemplateCardListResponse
import retrofit2.http.GET

interface RemixTemplateApi {

    /**
     * Relative path with no leading slash, so Retrofit resolves it under the base URL's path
     * rather than replacing that path.
     */
    @GET("photo_remix/templates")
    suspend fun getTemplates(): BaseResponse<RemixTemplateCardListResponse>

    companion object {
        /** The shared service; RemixApi builds it on first use and hands out its mock when one is set. */
        fun getInstance(): RemixTemplateApi = RemixApi.getInstance()
    }
}
