package traverse

/**
 * 点击推荐选项时产生的输入事件。
 */
data class RecommendedOption(val option: CharacterTraverseOption) : InputEvent
