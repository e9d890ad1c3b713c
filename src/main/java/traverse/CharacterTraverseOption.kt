package traverse

/**
 * @property type [InputMode.RECOMMENDED] 推荐选项（index 1–2），[InputMode.FREE_INPUT] 自由输入项。
 */
data class CharacterTraverseOption(
    val text: String,
    val iconResId: Int,
    val type: InputMode,
    val index: Int? = null,
)
