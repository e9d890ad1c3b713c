/*
 * Describes a project's starting data for Gson, under snake_case JSON keys. It pairs prompt text,
 * base, first-conversation and reference images, an art style, topic ids, a local project id and
 * an interactive comic.
 */
package com.callelor.moment.common.bean.user

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.bean.feed.InteractiveComicItem
import com.callelor.moment.common.bean.wss.ReferImage

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. Keys absent
 * from the JSON leave null, and projectType stays 0.
 */
data class InitialData(
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("base_images")
    val baseImages: List<ImageInfo>? = null,
    @SerializedName("first_conversation_image")
    val firstConversationImage: ImageInfo? = null,
    @SerializedName("refer_images")
    val referImages: List<ReferImage>? = null,
    @SerializedName("art_style")
    val quateVik: QuateVikItem? = null,
    @SerializedName("project_type")
    val projectType: Int = 0,
    @SerializedName("local_project_id")
    val localProjectId: String? = null,
    @SerializedName("topic_ids")
    val topicIds: List<String>? = null,
    // also read from the older "interactive_comic" key
    @SerializedName(value = "interactive_story", alternate = ["interactive_comic"])
    val interactiveComic: InteractiveComicItem? = null,
)
