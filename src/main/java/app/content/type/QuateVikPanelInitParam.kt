/*
 * Carries a panel's arguments: creator context strings, project and entrance ids, story text, an
 * initial style id, and a callback taking two strings.
 */
package app.content.type

import app.navigation3.BaseInitParam
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * selectedStyleFlow sits in the class body, outside equals, hashCode and copy. Each copy gets a
 * new flow starting at null, not at selectedStyleId. Equality compares the lambda by reference.
 */
data class QuateVikPanelInitParam(
    override val source: String,
    val creatorBaseParams: Map<String, String>,
    val customStyleAbGroup: Int,
    val projectId: String,
    val creatorEntrance: String,
    val enterCreatorId: String,
    val projectType: String,
    val entranceId: String = "",
    val selectedStyleId: String? = null,
    val storyContent: String = "",
    val onStyleSelected: (String, String) -> Unit,
) : BaseInitParam(source) {
    // 流式传递当前选中的 styleId，初始为空
    val selectedStyleFlow = MutableStateFlow<String?>(null)
}
