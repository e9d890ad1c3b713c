/*
 * Holds one recommended user as Gson parses it from the server fields and turns it into the
 * RecommendUser model that drives a follow button. Every nullable field is read with a default, so
 * a response missing any key still yields a complete button state.
 */
package com.callelor.moment.home.page.main.dialog.recommend

import com.google.gson.annotations.SerializedName
import com.callelor.moment.home.R
import share.ButtonVariant
import share.RecommendUser
import app.util2.StringResources
import java.io.Serializable

data class RecommendUserDto(
    @SerializedName("user_id") val userId: String? = null,
    @SerializedName("short_id") val shortId: String? = null,
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("desc") val desc: String? = null,
    @SerializedName("is_following") val isFollowing: Boolean? = null,
    @SerializedName("is_follower") val isFollower: Boolean? = null,
    @SerializedName("is_first_view") val isFirstView: Boolean? = null,
    @SerializedName("relation_source") val relationSource: String? = null,
) : Serializable {
    fun toFollowButtonState(): RecommendUser {
        // On first view, the user is treated as both following and followed
        val currentIsFollowing = isFirstView == true || isFollowing == true
        val currentIsFollower = isFirstView == true || isFollower == true
        
        // Mutual is checked first, so a user who is both following and a follower gets the mutual
        // label, not the already-following one. For example, isFirstView true with both flags null
        // lands on mutual with the secondary style.
        val (currentText, currentVariant) = when {
            currentIsFollowing && currentIsFollower -> Pair(StringResources.getString(R.string.home_follow_mutual), ButtonVariant.SECONDARY)
            currentIsFollowing -> Pair(StringResources.getString(R.string.home_follow_already), ButtonVariant.SECONDARY)
            currentIsFollower -> Pair(StringResources.getString(R.string.home_follow_back), ButtonVariant.PRIMARY)
            else -> Pair(StringResources.getString(R.string.home_follow_action), ButtonVariant.PRIMARY)
        }
        // The raw server flags are kept next to the derived ones, so the first-view override can
        // be told apart from a real relation.
        return RecommendUser(
            id = userId.orEmpty(),
            name = nickname.orEmpty(),
            description = desc.orEmpty(),
            avatar = avatar.orEmpty(),
            actionText = currentText,
            actionStyle = currentVariant,
            isFollowing = currentIsFollowing,
            isFollower = currentIsFollower,
            isOriginalFollowing = isFollowing == true,
            isOriginalFollower = isFollower == true,
            isFirstView = isFirstView == true,
            relationSource = relationSource.orEmpty(),
        )
    }
}
