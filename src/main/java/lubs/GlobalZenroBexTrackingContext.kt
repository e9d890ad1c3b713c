package lubs

import app.globalchat.GlobalZenroBexUiState
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam

/**
 * 埋点元数据。
 */
internal data class GlobalZenroBexTrackingContext(
    val state: GlobalZenroBexUiState,
    val initParam: GlobalZenroBexInitParam? = null,
    val currentProjectId: String = "",
    val exposedProjectId: String = "",
    val localProjectId: String = "",
    val globalChatGroup: String = "",
    val pendingModifyRoleMessageId: String? = null,
    val pendingReferStoryGenderMessageId: String? = null,
    val inputMethods: List<String> = emptyList(),
    val lastInputMethod: String? = null,
    val creationInspirationExplicitEnabled: Boolean = false,
    val creationInspirationAsrActive: Boolean = false,
    val remainCostPoints: Int = 0,
)
