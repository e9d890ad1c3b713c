/*
 * Holds an author record parsed by Gson; each property binds to the JSON key in its SerializedName
 * annotation, and keys left out of the JSON keep the defaults shown.
 */
package com.callelor.moment.home.page.home.comment.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.zendario.QuateVikItem

@Keep
data class AuthorInfo(
    @SerializedName("user_id")
    val authorUserId: String? = null,
    @SerializedName("avatar")
    val authorAvatar: String? = null,
    @SerializedName("nickname")
    val authorNickname: String? = null,
    @SerializedName("is_self")
    val isAuthorSelf: Boolean = false,
    @SerializedName("created_at")
    val createdAtStamp: Long = 0,
    @SerializedName("user_input_message")
    val userInputMessage: UserInputMessage? = null,
    @SerializedName("real_art_style")
    val styleInfo: QuateVikItem? = null,
    @SerializedName("source_info")
    val parentSourceInfo: ParentSourceInfo? = null,
) {
    /**
     * Reads through the nested message, so it yields null when either the message object or its
     * initial text is missing.
     */
    val originalInput
        get() = userInputMessage?.initialMessage

    val modifyInput
        get() = userInputMessage?.editMessages
}
