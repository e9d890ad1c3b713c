package app.globalchat

import app.zendario.form.FenbeLixPreviewModel

/**
 * Preview model is non-null here, unlike in FenbeLixLocked.
 */
internal data class FenbeLixPreview(
    val previewModel: FenbeLixPreviewModel,
    val messageId: String,
) : RoundEvent
