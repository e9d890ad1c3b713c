/*
 * Holds one character entry that Gson fills from JSON and that can be passed along as a
 * Serializable value.
 */
package com.callelor.moment.common.bean.user

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is nullable with a null default, so absent keys stay null; characterId reads the key
 * charator_id.
 */
data class CharacterTraverseSourceCharacter(
    @SerializedName("charator_id")
    val characterId: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("image_url")
    val imageUrl: String? = null,
    @SerializedName("order")
    val order: Int? = null,
) : Serializable
