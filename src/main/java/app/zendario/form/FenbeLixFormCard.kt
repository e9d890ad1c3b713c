/*
 * Immutable form card state keyed by id, carrying story text, an optional base prompt, base images
 * and role items.
 */
package app.zendario.form

import com.callelor.moment.home.page.zendario.data.RoleItem
import com.callelor.moment.home.page.data.ImageData

/**
 * Both loading flags default to false and enabled defaults to true, so a card built from id alone
 * starts with no parsing or generation flag set.
 */
data class FenbeLixFormCard(
    override val id: String,
    val content: String? = null,
    val story: String = "",
    val basePrompt: String? = null,
    val baseImages: List<ImageData> = emptyList(),
    val roleItems: List<RoleItem> = emptyList(),
    val isFormParsing: Boolean = false,
    val isStartGenerateLoading: Boolean = false,
    val riskDescription: String = "",
    val enabled: Boolean = true
) : Identifiable
