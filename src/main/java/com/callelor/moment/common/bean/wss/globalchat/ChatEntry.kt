/*
 * Gson-mapped chat entry. Only its type decides availability; the id is not checked.
 */
package com.callelor.moment.common.bean.wss.globalchat

import com.google.gson.annotations.SerializedName

data class ChatEntry(
    @SerializedName("chat_entry_type")
    val chatEntryType: Int? = null,
    @SerializedName("chat_entry_id")
    val chatEntryId: String? = null,
) {
    /**
     * Returns true whenever a type was received, even if the id is null.
     */
    fun isAvailable(): Boolean {
        return chatEntryType != null
    }
}
