/*
 * Describes the post-publish share dialog for the DialogManager queue. It is a modal,
 * non-persistent request whose tag, enqueue mode and conflict strategy come from constructor
 * fields, and whose share fields get their defaults from the optional story.
 */
package app.comic.actions

import app.dialog3.ConflictStrategy
import app.dialog3.DialogState
import app.dialog3.DisplayType
import app.dialog3.EnqueueMode
import com.callelor.moment.common.bean.user.BaseStory
import share.action.SelectableItem

data class PublishStoryShareDialogState(
    override val id: String,
    override val priority: Int = 100,
    val scenarioId: String = "publish_story_share",
    override val groupId: String? = null,
    val lifecyclePolicy: ConflictStrategy = ConflictStrategy.REPLACE_EXISTING,
    val enqueuePolicy: EnqueueMode = EnqueueMode.REPLACE_IF_EXISTS,
    val payload: Map<String,Any> = emptyMap(),
    val createdAt: Long = System.currentTimeMillis(),
    val shareActions: List<SelectableItem>,
    val story: BaseStory? = null,
    val shareGroupId: String = story?.storyId ?:"" ,
    val authorId: String = story?.creator?.userId ?:"",
    val groupType : String = story?.projectType?.toString() ?: "" ,
    val visibilitySettings: String = story?.let { it.visibleType.toString() } ?: "" ,
    val onDismiss: (() -> Unit)? = null

): DialogState {


    // Every state built with the default scenarioId shares the tag "publish_story_share".
    override val tag: String
        get() = scenarioId

    override val mode: EnqueueMode
        get() = enqueuePolicy

    override val isPersistent: Boolean
        get() = false

    /**
     * 冲突解决策略
     */
    override val conflictStrategy: ConflictStrategy
        get() = lifecyclePolicy

    /**
     * 弹窗类型
     */
    override val layer: DisplayType
        get() = DisplayType.MODAL

    /**
     * 获取请求创建的时间戳。
     */
    // Construction time in epoch milliseconds, not enqueue time.
    override val timestamp: Long
        get() = createdAt


}
