package traverse

/**
 * 计算穿越引导气泡展示资格：
 * 第一个参数明确为 false、第二个参数为 true 且第三个参数为 false 时才展示。
 */
fun shouldShowCharacterTraverseGuide(
    hasCreatedTraverse: Boolean?,
    showAiBody: Boolean,
    guideShown: Boolean,
): Boolean {
    // A null first argument counts as not eligible; only an explicit false lets the bubble show.
    return hasCreatedTraverse == false &&
        showAiBody &&
        !guideShown
}
