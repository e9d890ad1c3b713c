/*
 * Immutable state for remix template selection; each transition returns a copy. activate and
 * updateTemplateItems resolve the selection in the order selected, inherited, then
 * smart-recommend, and both clear templateError.
 */
package remix2

data class RemixUiState(
    val enabled: Boolean = false,
    val active: Boolean = false,
    val sourceStoryId: String? = null,
    val inheritedTemplateId: String? = null,
    val selectedTemplateId: String? = null,
    val templateItems: List<RemixTemplateItem> = buildRemixTemplateItems(),
    val templateLoading: Boolean = false,
    val templateError: String? = null
) {
    fun activate(): RemixUiState {
        // No id is checked against templateItems here, and only the inherited id is blank-checked:
        // selected null with inherited "" gives the smart-recommend id.
        val defaultTemplateId = selectedTemplateId
            ?: inheritedTemplateId?.takeIf { it.isNotBlank() }
            ?: smartRecommendTemplateId(templateItems)
        return copy(
            active = true,
            selectedTemplateId = defaultTemplateId,
            templateError = null
        )
    }

    fun updateTemplateItems(cards: List<RemixTemplateCard>): RemixUiState {
        val items = buildRemixTemplateItems(cards)
        // A choice is kept only if it still exists in the new list: if selected "a" is gone and
        // inherited "b" is present, the result is "b"; if neither is present, the smart-recommend
        // id is used.
        val finalSelectedTemplateId = when {
            selectedTemplateId != null && items.any { it.templateId == selectedTemplateId } -> selectedTemplateId
            inheritedTemplateId != null && items.any { it.templateId == inheritedTemplateId } -> inheritedTemplateId
            else -> smartRecommendTemplateId(items)
        }

        return copy(
            selectedTemplateId = finalSelectedTemplateId,
            templateItems = items,
            templateLoading = false,
            templateError = null
        )
    }

}
