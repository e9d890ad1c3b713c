/*
 * Turns raw template cards into display items, and the resulting list is never empty. Cards are
 * cleaned, deduplicated and flagged. If none survive, the built-in smart-recommend item is
 * returned alone; smartRecommendTemplateId finds the flagged id for callers picking a default.
 */
package remix2

const val REMIX_SMART_RECOMMEND_TEMPLATE_ID = "photo_remix_auto"

private const val REMIX_SMART_RECOMMEND_NAME = "智能推荐"

private const val REMIX_UNNAMED_TEMPLATE_NAME = "未命名"

fun buildRemixTemplateItems(cards: List<RemixTemplateCard> = emptyList()): List<RemixTemplateItem> {
    // distinctBy keeps the first item per id, so of two cards with id "a" only the earlier one
    // survives.
    val apiTemplates = cards.mapNotNull { card ->
        val templateId = card.remixTemplateId?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
        val templateName = card.name?.takeIf { it.isNotBlank() } ?: REMIX_UNNAMED_TEMPLATE_NAME
        val cover = card.cover?.takeIf { it.isNotBlank() }
        RemixTemplateItem(
            templateId = templateId,
            name = templateName,
            cover = cover,
            isSmartRecommend = isSmartRecommendTemplate(templateId, templateName)
        )
    }.distinctBy { it.templateId }

    // Fall back to the smart recommend entry when no usable templates came back
    if (apiTemplates.isNotEmpty()) {
        return apiTemplates
    }
    return listOf(
        RemixTemplateItem(
            templateId = REMIX_SMART_RECOMMEND_TEMPLATE_ID,
            name = REMIX_SMART_RECOMMEND_NAME,
            isSmartRecommend = true
        )
    ) + apiTemplates
}

private fun isSmartRecommendTemplate(templateId: String?, name: String?): Boolean {
    return templateId == REMIX_SMART_RECOMMEND_TEMPLATE_ID || name == REMIX_SMART_RECOMMEND_NAME
}

/**
 * Returns the built-in id when no item is flagged, so that id may not appear in items.
 */
internal fun smartRecommendTemplateId(items: List<RemixTemplateItem>): String {
    return items.firstOrNull { it.isSmartRecommend }?.templateId
        ?: REMIX_SMART_RECOMMEND_TEMPLATE_ID
}
