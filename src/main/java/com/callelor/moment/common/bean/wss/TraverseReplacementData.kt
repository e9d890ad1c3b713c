/*
 * Pairs a required source character id with a required target character id for Gson JSON mapping.
 */
package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName

data class TraverseReplacementData(
    @SerializedName("source_charator_id")
    val sourceCharacterId: String,
    @SerializedName("target_character_id")
    val targetCharacterId: String,
)
