package com.callelor.moment.common.bean.character

import com.google.gson.annotations.SerializedName

/**
 * Character item
 */
data class CharacterInfo(
    /** Character ID */
    @SerializedName("character_id")
    val characterId: String? = null,

    /** Character name */
    @SerializedName("name")
    val name: String? = null,

    /** Description */
    @SerializedName("description")
    val description: String? = null,

    /** Character description */
    @SerializedName("character_desc")
    val characterDesc: String? = null,

    /** Image resources */
    @SerializedName("images")
    val images: List<CharacterImage>? = null,

    /** Visibility */
    @SerializedName("visibility")
    val visibility: Boolean? = null,

    /** Whether current user is the owner */
    @SerializedName("is_owner")
    val isOwner: Boolean? = null,

    /** Whether this is a self image */
    @SerializedName("is_self_image")
    val isSelfImage: Boolean? = null,

    /** Creator user ID */
    @SerializedName("creator_user_id")
    val creatorUserId: String? = null
)
