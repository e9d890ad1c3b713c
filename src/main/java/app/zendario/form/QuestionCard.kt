package app.zendario.form

import app.message.MessageContentType

/**
 * 问题卡，包含问题、示例、进度与选项状态。
 */
data class QuestionCard(
    override val id: String,
    val inputType: MessageContentType,
    val question: String,
    val example: String? = null,
    val index: Int? = null,
    val total: Int? = null,
    val displayIndex: Int? = null,
    val displayTotal: Int? = null,
    val enableChange: Boolean = true,
    val enableSkip: Boolean = true,
    val options: List<String> = emptyList(),
    val optionsExpanded: Boolean = false,
    val optionsDelayEnable: Boolean = false,
    val optionsVisible: Boolean = true,
    val optionsLoading: Boolean = false,
    val optionsLocked: Boolean = false
) : Identifiable
