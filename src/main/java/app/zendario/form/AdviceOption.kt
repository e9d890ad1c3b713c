package app.zendario.form

import com.callelor.moment.common.bean.wss.AdviceItem

data class AdviceOption(
    val option: AdviceItem,
    val fallbackContent: String
) : ContentItem {
    // Uses the option's title unless it is missing or blank
    override fun getContent(): String = option.title?.takeIf { it.isNotBlank() } ?: fallbackContent

    /**
     * Reports null rather than true or false, unlike Regenerate, which always reports enabled.
     */
    override fun isEnabled(): Boolean? = null
}
