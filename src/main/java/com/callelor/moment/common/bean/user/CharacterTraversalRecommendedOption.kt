/*
 * Wraps one nullable suggestion text, listed in CharacterTraversalOptions.recommendedOptions.
 */
package com.callelor.moment.common.bean.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CharacterTraversalRecommendedOption(
    @SerializedName("text")
    val text: String? = null,
) : Serializable
