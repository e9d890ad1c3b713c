/*
 * Holds art style choices for a message, keyed by messageId instead of implementing Identifiable;
 * selectedStyleId may be null.
 */
package app.zendario.form

import com.callelor.moment.common.bean.zendario.QuateVikItem

data class GlobalChatQuateVikFormModel(
    val messageId: String,
    val content: String? = null,
    val artStyles: List<QuateVikItem> = emptyList(),
    val selectedStyleId: String? = null,
    val enabled: Boolean = true
)
