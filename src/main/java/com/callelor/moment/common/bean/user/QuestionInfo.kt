/*
 * Holds one question mapped by Gson from JSON keys such as has_next; every field is nullable and
 * defaults to null, so keys missing from the JSON stay null.
 */
package com.callelor.moment.common.bean.user

import com.google.gson.annotations.SerializedName

/**
 * Question info
 */
data class QuestionInfo(
    @SerializedName("index")
    val index: Int? = null,
    /**
     * Question type, defined by [StoryQuestionType]
     */
    @SerializedName("type")
    val type: Int? = null,
    @SerializedName("content")
    val content: String? = null,
    @SerializedName("required")
    val required: Boolean? = null,
    @SerializedName("answer")
    val answer: String? = null,
    @SerializedName("has_next")
    val hasNext: Boolean? = null,
    @SerializedName("example")
    val example: String? = null
) {
    /**
     * Recomputed on each read: a null or unknown type gives UNSPECIFIED, and 2 gives BASE_IMAGE.
     */
    val questionType: StoryQuestionType
        get() = StoryQuestionType.fromValue(type)
}
