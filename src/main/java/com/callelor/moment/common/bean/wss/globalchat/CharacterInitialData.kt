/*
 * Pairs a required mode string with an optional entrance, and the companion lists one known value
 * for each.
 */
package com.callelor.moment.common.bean.wss.globalchat

import com.google.gson.annotations.SerializedName

data class CharacterInitialData(
    @SerializedName("mode") val mode: String,
    @SerializedName("entrance") val entrance: String? = null,
) {
    companion object {
        const val MODE_CREATE = "create"
        const val ENTRANCE_ROLE_TAB_CREATE = "role_tab_create"
    }
}
