package animation

/**
 * Rectangles are in the 390 by 844 design frame given by designWidth and designHeight.
 */
object IntroLayout {
    const val designHeight = 844.0f
    const val designWidth = 390.0f
    val CloseTouchTarget = LayoutRect(8.0f, 48.0f, 56.0f, 56.0f)
    val Title = LayoutRect(98.0f, 109.0f, 201.0f, 80.0f)
    val Star = LayoutRect(23.5f, 203.5f, 80.0f, 80.0f)
    val StarLine = LayoutRect(106.5f, 199.5f, 20.0f, 24.0f)
    /**
     * The first two values are offsets and the last two are sizes, so CardFrame, CardScene,
     * PromptBubble, Subtitle and PrimaryAction are horizontally centred: 85 + 220 + 85 = 390.
     * CardFrame and CardScene both start at 247.
     */
    val CardFrame = LayoutRect(85.0f, 247.0f, 220.0f, 390.0f)
    val CardScene = LayoutRect(55.0f, 247.0f, 280.0f, 422.0f)
    val PromptBubble = LayoutRect(59.0f, 588.5f, 272.0f, 59.0f)
    val Subtitle = LayoutRect(45.0f, 663.5f, 300.0f, 52.0f)
    val PrimaryAction = LayoutRect(12.0f, 742.0f, 366.0f, 56.0f)
}
