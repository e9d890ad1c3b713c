/*
 * Describes a traversed story and its character changes, read and written as JSON through Gson.
 */
package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName

/**
 * Both lists default to null rather than empty, so callers need null checks.
 */
data class TraverseCreationData(
    @SerializedName("traversed_story_id")
    val traversedStoryId: String,
    @SerializedName("replacements")
    val replacements: List<TraverseReplacementData>? = null,
    @SerializedName("added_characters")
    val addedCharacters: List<TraverseTargetCharacterData>? = null
)
