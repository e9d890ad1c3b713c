/*
 * Payload of a refer-story message: text plus two image lists, base and reference, tagged with
 * scene and project type. Keys absent from the JSON stay null.
 */
package com.callelor.moment.common.bean.wss.globalchat

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.user.ImageInfo
import com.callelor.moment.common.bean.wss.ReferImage

data class GlobalChatReferStoryResponseData(
    @SerializedName("chat_scene")
    val chatScene: Int? = null,
    @SerializedName("project_type")
    val projectType: Int? = null,
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("base_images")
    val baseImages: List<ImageInfo>? = null,
    @SerializedName("refer_images")
    val referImages: List<ReferImage>? = null
)
