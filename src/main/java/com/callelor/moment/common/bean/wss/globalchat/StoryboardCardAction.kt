/*
 * Describes an upstream storyboard card action as an action type plus optional base version, with
 * a factory for confirm actions.
 */
package com.callelor.moment.common.bean.wss.globalchat

import com.google.gson.annotations.SerializedName

/**
 * storyboard_card 上行 action 体。
 */
data class StoryboardCardAction(
    @SerializedName("action_type") val actionType: String,
    @SerializedName("base_version") val baseVersion: Long? = null,
) {
    companion object {
        const val ACTION_CONFIRM: String = "storyboard_confirm"

        /**
         * Unlike the constructor, this factory requires a non-null base version.
         */
        fun confirm(baseVersion: Long): StoryboardCardAction = StoryboardCardAction(
            actionType = ACTION_CONFIRM,
            baseVersion = baseVersion,
        )
    }
}
