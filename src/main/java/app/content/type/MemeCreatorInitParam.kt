package app.content.type

import app.selnetra.StoryTemplateItem

/**
 * 梗创作初始化参数
 */
data class MemeCreatorInitParam(
    override val source: String,

    override val customEntranceInfo: CustomEntranceInfo,

    /**
     * 选中的梗模版项
     */
    val template: StoryTemplateItem,

    /**
     * 主题 ID 列表，null 表示未选择主题
     */
    val topicIds: List<String>? = null,
) : EntranceInitParam(source, customEntranceInfo)
