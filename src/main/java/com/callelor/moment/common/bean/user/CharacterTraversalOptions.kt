/*
 * Holds recommended option texts and an input tip, either of which may be null when the JSON omits
 * it.
 */
package com.callelor.moment.common.bean.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CharacterTraversalOptions(
    @SerializedName("recommended_options")
    val recommendedOptions: List<CharacterTraversalRecommendedOption>? = null,
    @SerializedName("input_tips")
    val inputTips: String? = null,
) : Serializable
