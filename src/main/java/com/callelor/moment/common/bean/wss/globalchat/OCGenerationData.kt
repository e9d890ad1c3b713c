/*
 * Carries generation flags and a character list read by Gson, and any key left out of the JSON
 * leaves its field null.
 */
package com.callelor.moment.common.bean.wss.globalchat

import com.google.gson.annotations.SerializedName

data class OCGenerationData(
    @SerializedName("allow_force_generate")
    val allowForceGenerate: Boolean? = null,
    @SerializedName("force")
    val force: Boolean? = null,
    @SerializedName("characters")
    val characters: List<CharacterFullInfo>? = null
)
