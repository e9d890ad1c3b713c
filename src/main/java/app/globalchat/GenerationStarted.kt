/*
 * RoundEvent variant with a required message id and a PrecheckStoryData result that may be null.
 */
package app.globalchat

import com.callelor.moment.common.bean.zendario.PrecheckStoryData

internal data class GenerationStarted(
    val messageId: String,
    val precheckResult: PrecheckStoryData?,
) : RoundEvent
