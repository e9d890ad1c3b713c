/*
 * Display-ready template entry; when built by buildRemixTemplateItems, its id and name are
 * non-blank.
 */
package remix2

data class RemixTemplateItem(
    val templateId: String,
    val name: String,
    val cover: String? = null,
    val isSmartRecommend: Boolean = false
)
