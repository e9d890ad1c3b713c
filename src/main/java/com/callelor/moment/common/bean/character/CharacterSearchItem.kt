/*
 * Holds one character search result as Gson reads it from JSON, with each field mapped to its
 * snake_case key. Every field is nullable with a null default, so a key absent from the response
 * leaves that field null.
 */
package com.callelor.moment.common.bean.character

import com.google.gson.annotations.SerializedName

/**
 * The flags here are nullable Booleans, so callers must handle null apart from false, as
 * CharacterUtil does with available == false.
 */
data class CharacterSearchItem(
    @SerializedName("character_id")
    val characterId: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("cover_image_url")
    val coverImageUrl: String? = null,
    @SerializedName("image_count")
    val imageCount: Int? = null,
    @SerializedName("available")
    val available: Boolean? = null,
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("visibility")
    val visibility: Boolean? = null,
    @SerializedName("is_official")
    val isOfficial: Boolean? = null,
    @SerializedName("is_owner")
    val isOwner: Boolean? = null,
    @SerializedName("is_self_image")
    val isSelfImage: Boolean? = null,
    @SerializedName("creator_user_id")
    val creatorUserId: String? = null,
    @SerializedName("categories")
    val categories: List<CharacterCategoryItem>? = null
)
