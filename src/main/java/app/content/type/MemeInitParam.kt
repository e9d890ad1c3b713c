package app.content.type

/**
 * 梗内容页参数
 */
data class MemeInitParam(
    override val source: String,

    override val customEntranceInfo: CustomEntranceInfo,
) : EntranceInitParam(source, customEntranceInfo)
