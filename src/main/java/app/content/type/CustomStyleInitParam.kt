package app.content.type

import app.navigation3.BaseInitParam
import com.callelor.moment.common.bean.zendario.QuateVikItem

/**
 * Init param for the custom style creation flow.
 */
data class CustomStyleInitParam(
    override val source: String,
    val projectId: String = "",
    val creatorEntrance: String = "",
    val enterCreatorId: String = "",
    val projectType: String = "",
    val resumeStyleId: String = "",
    val trackingCurrentPage: String = "",
    val quateVikPanelInstanceId: String = "",
    val delayedQuateVikPanelInitParamProvider: DelayedQuateVikPanelInitParamProvider? = null,
    val onStyleCreated: (QuateVikItem) -> Unit = {},
) : BaseInitParam(source = source) {

    /** True when opened from the global chat creator with a delayed panel provider. */
    val isGlobalChatWithProvider: Boolean
        get() = source == "global_chat_creator" && delayedQuateVikPanelInitParamProvider != null

    /** True when the page was opened straight away rather than from the art style panel. */
    fun isDirectEntry(): Boolean = !source.startsWith("style_panel")

}
