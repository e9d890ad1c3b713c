/*
 * Describes a character traverse entry: its entry label, traversed story and project ids, source
 * characters, oc avatar and full-body URLs, oc theme color, and traversal options.
 */
package com.callelor.moment.common.bean.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every field has a default, so any JSON key may be absent; allowTextInput then reads false, while
 * hasCreatedTraverse stays null rather than false.
 */
data class CharacterTraverseData(
    @SerializedName("action_traverse_entry_text")
    val actionTraverseEntryText: String? = null,
    @SerializedName("traversed_story_id")
    val traversedStoryId: String? = null,
    @SerializedName("traversed_project_id")
    val traversedProjectId: String? = null,
    @SerializedName("source_characters")
    val sourceCharacters: List<CharacterTraverseSourceCharacter>? = null,
    @SerializedName("allow_text_input")
    val allowTextInput: Boolean = false,
    @SerializedName("oc_avatar_url")
    val ocAvatarUrl: String? = null,
    @SerializedName("oc_full_body_url")
    val ocFullBodyUrl: String? = null,
    @SerializedName("oc_theme_color")
    val ocThemeColor: String? = null,
    @SerializedName("has_created_traverse")
    val hasCreatedTraverse: Boolean? = null,
    @SerializedName("traversal_options")
    val traversalOptions: CharacterTraversalOptions? = null,
) : Serializable
