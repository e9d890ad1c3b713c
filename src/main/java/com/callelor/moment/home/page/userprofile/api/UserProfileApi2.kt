/*
 * Retrofit declarations for user-profile endpoints: editing the profile, reading a target user's
 * profile and posted items, and blocking a user. Every method suspends and returns its payload
 * inside BaseResponse. Three of the four type that payload as nullable, so callers must null-check
 * data even after a success status.
 */
package com.callelor.moment.home.page.userprofile.api

import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.base.EmptyBean
import com.callelor.moment.common.bean.feed.GetFeedResponse
import com.callelor.moment.common.bean.user.BlockUserRequest
import com.callelor.moment.common.bean.user.ModifyProfileRequest
import com.callelor.moment.common.bean.user.UserProfile
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface UserProfileApi2 {
    companion object

    @PUT("users/profile")
    suspend fun updateProfile(
        @Body request: ModifyProfileRequest
    ): BaseResponse<EmptyBean?>

    /**
     * Items are paged by page number and size, keyed by target_user_id.
     */
    @GET("user/items")
    suspend fun getUserItems(
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int,
        @Query("target_user_id") userId: String
    ): BaseResponse<GetFeedResponse?>

    @GET("users/profile")
    suspend fun getUserProfile(
        @Query("target_user_id") userId: String
    ): BaseResponse<UserProfile?>

    /**
     * Unlike updateProfile, the payload type here is non-null EmptyBean.
     */
    @POST("users/block")
    suspend fun blockUser(
        @Body request: BlockUserRequest
    ): BaseResponse<EmptyBean>
}
