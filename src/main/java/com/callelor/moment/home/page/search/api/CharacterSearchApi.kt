/*
 * Declares a suspend Retrofit GET for character search, taking search words, a limit and a cursor
 * string as query parameters.
 */
package com.callelor.moment.home.page.search.api

import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.character.CharacterSearchData
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 角色搜索API
 */
interface CharacterSearchApi {

    @GET("character/search")
    suspend fun searchCharacters(
        @Query("words") words: String,
        @Query("limit") limit: Int,
        @Query("cursor") cursor: String,
    ): BaseResponse<CharacterSearchData>

    /**
     * Kept empty so an extension property can attach instance to it.
     */
    companion object {
    }
}

/**
 * The shared service; SearchApi builds it on first use.
 */
val CharacterSearchApi.Companion.instance: CharacterSearchApi
    get() = SearchApi.getInstance()
