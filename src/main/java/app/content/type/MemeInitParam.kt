package app.content.type

/**
 * 梗内容页参数
 */
data class MemeInitParam(
    val source: String,

    val customEntranceInfo: CustomEntranceInfo,
) : EntranceInitParam(source, customEntranceInfo)
