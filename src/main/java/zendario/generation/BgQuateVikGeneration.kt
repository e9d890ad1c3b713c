package zendario.generation

/**
 * 后台画风生成任务数据类
 */
data class BgQuateVikGeneration(
    val styleId: String,
    val styleName: String,
    val projectId: String,
    val status: GenerationStatus = GenerationStatus.GENERATING,

    // 封面图与预览图
    val coverImageUrl: String? = null,
    val previewImageUrls: List<String> = emptyList(),

    // 参考图
    val referenceImageUrls: List<String> = emptyList(),

    // 绑定草稿的显示状态
    val draftDisplayStatus: Int = -1,

    // 是否已有画风名称
    val hasStyleName: Boolean = false,

    // 开始时间
    val startedAt: Long = System.currentTimeMillis()
)
