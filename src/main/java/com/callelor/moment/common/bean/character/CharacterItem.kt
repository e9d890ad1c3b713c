/*
 * Models one character record that Gson fills from JSON, binding snake_case keys through
 * @SerializedName and other keys by property name; every field is nullable, so a missing key
 * yields null, except available, which stays true.
 */
package com.callelor.moment.common.bean.character

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so Kotlin adds a no-argument constructor, which keeps those
 * defaults for absent keys; an explicit JSON null still overrides available's true.
 */
data class CharacterItem(
    @SerializedName("character_id")
    val characterId: String? = null,
    val name: String? = null,
    val description: String? = null,
    @SerializedName("character_desc")
    val characterDesc: String? = null,
    @SerializedName("cover_image_url")
    val coverImageUrl: String? = null,
    @SerializedName("cover_image_source")
    val coverImageSource: Int? = null,
    @SerializedName("image_count")
    val imageCount: Int? = null,
    @SerializedName("latest_active_at")
    val latestActiveAt: Long? = null,
    val available: Boolean? = true,
    val status: String? = null,
    @SerializedName("status_text")
    val statusText: String? = null,
    @SerializedName("unavailable_reason")
    val unavailableReason: String? = null,
    val visibility: Boolean? = null,
    @SerializedName("is_owner")
    val isOwner: Boolean? = null,
    @SerializedName("is_self_image")
    val isSelfImage: Boolean? = null,
    @SerializedName("creator_user_id")
    val creatorUserId: String? = null,
    @SerializedName("is_official")
    val isOfficial: Boolean? = null,
    val categories: List<CharacterCategoryItem>? = null,
    // How many times the item has been opened for modification in this session; local only.
    @SerializedName("modify_mode_count")
    val modifyModeCount: Int? = null
)
