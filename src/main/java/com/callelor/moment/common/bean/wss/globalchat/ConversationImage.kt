/*
 * Gson-mapped image attached to a chat message. The URL and usage are always required. The
 * character fields keep their null or false defaults unless a caller sets them, as the ReferImage
 * conversion does.
 */
package com.callelor.moment.common.bean.wss.globalchat

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.wss.CharacterRef

data class ConversationImage(
    @SerializedName("image_url")
    val imageUrl: String,
    
    @SerializedName("usage")
    val usage: String,
    
    // Character image optional fields
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("character_ref")
    val characterRef: CharacterRef? = null,
    @SerializedName("is_character_image")
    val isCharacterImage: Boolean = false
) {
    /**
     * Serialized values for usage. The field is a plain String, so any value is accepted.
     */
    companion object {
        const val USAGE_CHAT = "chat"
        const val USAGE_CHARACTER_REFERENCE = "oc"
        const val USAGE_INTERACTIVE_STORY = "interactive"
    }
}
