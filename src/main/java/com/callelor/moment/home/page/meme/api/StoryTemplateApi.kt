/*
 * Declares three suspend Retrofit GET calls for story templates: a page of templates filtered by
 * creation source, one template's detail, and copying a story with a question sheet id. Each
 * returns its payload wrapped in BaseResponse. Retrofit leaves null page and page_size out of the
 * query.
 */
package com.callelor.moment.home.page.meme.api

import com.callelor.moment.common.bean.base.BaseResponse
import app.selnetra.SelneTraInfo
import app.selnetra.StoryTemplateItem
import app.selnetra.StoryTemplateResponse
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 故事模板相关 API
 */
interface StoryTemplateApi {

    /**
     * 获取故事模板列表
     */
    @GET("story/templates")
    suspend fun getTemplates(
        @Query("creation_source") creationSource: String,
        @Query("page") page: Int? = null,
        @Query("page_size") pageSize: Int? = null
    ): BaseResponse<StoryTemplateResponse>

    /**
     * 获取故事模板详情
     */
    @GET("story/templates/detail")
    suspend fun getTemplateDetail(
        @Query("template_id") templateId: String
    ): BaseResponse<StoryTemplateItem>

    /**
     * 复制故事接口
     */
    @GET("story/copy")
    suspend fun copyStory(
        @Query("story_id") storyId: String,
        @Query("question_sheet_id") questionSheetId: String
    ): BaseResponse<SelneTraInfo>

    /**
     * The companion is declared empty so extension functions can be added and called as
     * StoryTemplateApi.name().
     */
    companion object
}
