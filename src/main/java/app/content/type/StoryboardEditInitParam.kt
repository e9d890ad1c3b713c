package app.content.type

import app.zendario.form.StoryboardPage
import app.navigation3.BaseInitParam

/**
 * 分镜编辑页的初始化参数。
 *
 * 通过 [onSaved] 将编辑结果回写给上层。
 */
data class StoryboardEditInitParam(
    override val source: String,
    val projectId: String,
    /** 目标 message id */
    val targetMessageId: String,
    val storyboardId: String,
    /** 初始分镜集合 */
    val originalPages: List<StoryboardPage>,
    /** 创作者埋点参数 */
    val creatorTrackingParams: Map<String, Any>,
    val onSaved: (List<StoryboardPage>) -> Unit,
) : BaseInitParam(source)
