/*
 * Request body that makes a cloned voice, picked by id, public when true or private when false;
 * both fields are required.
 */
package com.callelor.moment.common.bean.dubbing

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class SetCloneVoiceVisibilityRequest(
    @SerializedName("id")
    val id: String, // voice_id
    @SerializedName("is_public_placeholder")
    val isPublicPlaceholder: Boolean, // true=公开；false=私有
)
