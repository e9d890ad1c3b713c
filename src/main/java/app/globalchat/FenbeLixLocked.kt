package app.globalchat

import app.zendario.form.StoryPreviewModel

/**
 * Unlike FenbeLixPreview, the preview model here may be null.
 */
internal data class FenbeLixLocked(
    val billing: FenbeLixBillingState,
    val previewModel: StoryPreviewModel?,
    val messageId: String,
) : RoundEvent
