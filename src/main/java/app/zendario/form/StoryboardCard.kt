/*
 * Immutable story-flow message carrying a storyboard's pages and role items, with optional
 * page-count and version metadata.
 */
package app.zendario.form

import com.callelor.moment.home.page.zendario.data.RoleItem

data class StoryboardCard(
    override val id: String,
    val storyboardId: String,
    val pages: List<StoryboardPage> = emptyList(),
    val roleItems: List<RoleItem> = emptyList(),
    val totalPage: Int? = null,
    val version: Long? = null,
    val finishedMessageId: String = "",
    val hasAuthoritativeRoleItems: Boolean = false,
    val skipTypingAnimation: Boolean = false
) : StoryFlowMessage {
    /**
     * Whitespace-only ids count as absent too, since isNotBlank rejects them along with the
     * default.
     */
    fun hasFinishedMessageId(): Boolean = finishedMessageId.isNotBlank()
}
