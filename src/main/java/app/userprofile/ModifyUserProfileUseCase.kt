/*
 * Sends a profile update to the server on the IO dispatcher. When the update succeeds and
 * updateCache is true, the same changes are merged into the locally cached profile. execute passes
 * every field to both the request and updateLocalCache, so any field left null keeps its cached
 * value. Failures come back as ModifyProfileFailed. They carry the server's code and message, or a
 * null code and the network error text when an exception is thrown.
 */
package app.userprofile

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.user.AvatarType
import com.callelor.moment.common.bean.user.ModifyProfileRequest
import com.callelor.moment.common.bean.user.OcDisplay
import com.callelor.moment.common.bean.user.ProfileTagLayout
import com.callelor.moment.common.bean.user.UserProfile
import com.callelor.moment.common.bean.wss.CropArea
import com.callelor.moment.home.page.userprofile.api.UserProfileApi
import app.account.AccountHelper
import lacp.AppLogger
import drawable.CommonStrings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ModifyUserProfileUseCase {

    /**
     * Only the failure case is nested here. The success case is the separate ModifyProfileSuccess
     * object.
     */
    sealed class ModifyProfileResult {
        data class ModifyProfileFailed(val errorCode: Int?, val message: String) : ModifyProfileResult()
    }

    /**
     * 修改成功后同步更新本地缓存的用户资料，参数为 null 的字段沿用当前缓存中的值
     */
    private fun updateLocalCache(
        nickname: String? = null,
        avatarType: Int? = null,
        avatar: String? = null,
        ocAvatarUrl: String? = null,
        ocAvatarCropRect: CropArea? = null,
        tagIds: List<ProfileTagLayout>? = null
    ) {
        // 没有缓存资料时，以当前用户 id 新建一份
        val currentProfile = AccountHelper.currentUserProfile() 
            ?: UserProfile(userId = AccountHelper.currentUserId().takeIf { it.isNotBlank() })
        
        val finalNickname = nickname ?: currentProfile.nickname
        // 昵称改为新值时 nameSource 记为 2，否则沿用原值（缺省为 0）
        val finalNameSource = if (nickname != null && nickname != currentProfile.nickname) {
            // Example: if the cached nickname is "A" and the request sends "B", the result is 2.
            // Sending "A" or null keeps the cached nameSource, or 0 if it is unset.
            2
        } else {
            currentProfile.nameSource ?: 0
        }
        
        val existingOcDisplay = currentProfile.ocDisplay
        // The type falls back to the cached ocDisplay's type, and then to USER when no ocDisplay
        // exists.
        val finalAvatarType = avatarType ?: existingOcDisplay?.avatarType ?: AvatarType.USER.value
        val finalTagIds = tagIds ?: existingOcDisplay?.selectedTagIdsLayout
        // Without an ocDisplay, the user avatar falls back to the top-level avatar. With an
        // ocDisplay, it falls back to ocDisplay.userAvatarUrl, even if that value is null.
        val finalAvatar = avatar
            ?: if (existingOcDisplay == null) currentProfile.avatar else existingOcDisplay.userAvatarUrl
        val finalOcAvatarUrl = ocAvatarUrl ?: existingOcDisplay?.ocAvatarUrl
        val finalOcAvatarCropRect = ocAvatarCropRect ?: existingOcDisplay?.ocAvatarCropRect
        // The top-level avatar follows the active type. For example, if the type is OC and
        // ocAvatarUrl is "x", avatar becomes "x" even when a new user avatar was passed. The user
        // avatar then survives only in ocDisplay.userAvatarUrl.
        val finalAvatarToCache = if (finalAvatarType == AvatarType.OC.value) {
            // OC 头像：avatar 字段使用 OC 头像地址
            finalOcAvatarUrl
        } else {
            // USER 头像：avatar 字段就是用户头像
            finalAvatar
        }
        
        // 创建或更新 ocDisplay
        val updatedOcDisplay = existingOcDisplay?.copy(
            userAvatarUrl = finalAvatar,
            ocAvatarUrl = finalOcAvatarUrl,
            ocAvatarCropRect = finalOcAvatarCropRect,
            avatarType = finalAvatarType,
            selectedTagIdsLayout = finalTagIds
        ) ?: OcDisplay(
            userAvatarUrl = finalAvatar,
            ocAvatarUrl = finalOcAvatarUrl,
            ocAvatarCropRect = finalOcAvatarCropRect,
            avatarType = finalAvatarType,
            selectedTagIdsLayout = finalTagIds
        )
        
        // The cached profile is replaced by a copy. Fields other than nickname, avatar, nameSource
        // and ocDisplay carry over unchanged.
        AccountHelper.saveUserProfile(
            currentProfile.copy(
                nickname = finalNickname,
                avatar = finalAvatarToCache,
                nameSource = finalNameSource,
                ocDisplay = updatedOcDisplay
            )
        )
    }

    /**
     * avatarType is converted to its value for both the request and the cache. Passing updateCache
     * = false leaves the cache untouched even when the update succeeds.
     */
    suspend fun execute(
        nickname: String? = null,
        avatar: String? = null,
        avatarType: AvatarType? = null,
        ocAvatarUrl: String? = null,
        ocAvatarCropRect: CropArea? = null,
        tagIds: List<ProfileTagLayout>? = null,
        updateCache: Boolean = true
    ): ModifyProfileResult {
        // Both the network call and the cache write run on Dispatchers.IO, so callers may invoke
        // this from the main thread.
        return withContext(Dispatchers.IO) {
            try {
                val response = UserProfileApi.getInstance().updateProfile(
                    ModifyProfileRequest(
                        nickname = nickname,
                        avatar = avatar,
                        avatarType = avatarType?.value,
                        ocAvatarUrl = ocAvatarUrl,
                        ocAvatarCropRect = ocAvatarCropRect,
                        selectedTagIdsLayout = tagIds
                    )
                )
                
                return@withContext if (response.isSuccess) {
                    // The cache is touched only after a successful response. A failed response
                    // leaves the cached profile exactly as it was.
                    if (updateCache) {
                        updateLocalCache(
                            nickname = nickname,
                            avatarType = avatarType?.value,
                            avatar = avatar,
                            ocAvatarUrl = ocAvatarUrl,
                            ocAvatarCropRect = ocAvatarCropRect,
                            tagIds = tagIds
                        )
                    }
                    ModifyProfileSuccess
                } else {
                    ModifyProfileResult.ModifyProfileFailed(
                        errorCode = response.code,
                        message = response.responseMsg()
                    )
                }
            } catch (e: Exception) {
                // An exception thrown by either the request or the cache update is reported as a
                // network error with a null code.
                AppLogger.logE("ModifyUserProfileUseCase execute failed: ${e.message}", tag = "ModifyUserProfileUseCase")
                ModifyProfileResult.ModifyProfileFailed(
                    errorCode = null,
                    message = CommonStrings.networkErrorText
                )
            }
        }
    }
}
