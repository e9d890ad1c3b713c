package app.globalchat

import app.zendario.form.FenbeLixPreviewModel

/**
 * Unlike FenbeLixPreview, the preview model here may be null.
 */
internal data class FenbeLixLocked(
    val billing: FenbeLixBillingState,
    val previewModel: FenbeLixPreviewModel?,
    val messageId: String,
) : RoundEvent
