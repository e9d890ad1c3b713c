/*
 * One option on a save-guide card, filled by Gson; its integer type is turned into a tracking name
 * by toTrackingOptionName, while label and action are held as parsed.
 */
package com.callelor.moment.common.bean.wss.globalchat

import com.google.gson.annotations.SerializedName

data class OCCharacterSaveGuideOption(
    @SerializedName("label")
    val label: String? = null,
    @SerializedName("action")
    val action: Int? = null,
    @SerializedName("type")
    val type: Int? = null
) {

    companion object {

        const val TYPE_CREATE_STORY = 1

        const val TYPE_GENERATE_CHARACTER_OC_STORY = 2

        const val TYPE_CREATE_OTHER_CHARACTER = 3

        /**
         * These tracking names are private, so toTrackingOptionName is the only way to reach them.
         */
        private const val TRACKING_OPTION_CREATE_STORY = "create_story"

        private const val TRACKING_OPTION_GENERATE_CHARACTER_SHOWCASE = "generate_character_showcase"

        private const val TRACKING_OPTION_CREATE_ANOTHER_OC = "create_another_oc"
    }

    /**
     * Matches type against the companion constants, so type 2 yields
     * "generate_character_showcase"; a null or unlisted type returns null, which callers must
     * handle.
     */
    fun toTrackingOptionName(): String? {
        return when (type) {
            TYPE_CREATE_STORY -> TRACKING_OPTION_CREATE_STORY
            TYPE_GENERATE_CHARACTER_OC_STORY -> TRACKING_OPTION_GENERATE_CHARACTER_SHOWCASE
            TYPE_CREATE_OTHER_CHARACTER -> TRACKING_OPTION_CREATE_ANOTHER_OC
            else -> null
        }
    }
}
