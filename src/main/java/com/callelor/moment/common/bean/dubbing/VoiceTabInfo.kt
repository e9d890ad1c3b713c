/*
 * Describes one voice tab as a display name and a value string, both parsed by Gson.
 */
package com.callelor.moment.common.bean.dubbing

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class VoiceTabInfo(
    @SerializedName("name")  val name: String? = null,
    @SerializedName("value") val value: String? = null,
) {
    companion object {
        const val RECOMMEND_TAB_VALUE = "recommend"
        const val MY_TAB_VALUE = "my"
        const val MALE_TAB_VALUE = "male"
        const val FEMALE_TAB_VALUE = "female"

        /**
         * Groups the four tab value constants into one set, so a tab's value can be checked for
         * membership.
         */
        val CLONE_VOICE_SUPPORTED_TABS: Set<String> =
            setOf(RECOMMEND_TAB_VALUE, MY_TAB_VALUE, MALE_TAB_VALUE, FEMALE_TAB_VALUE)
    }
}
