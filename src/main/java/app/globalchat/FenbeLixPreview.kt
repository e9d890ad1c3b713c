package app.globalchat

import app.zendario.form.StoryPreviewModel

/**
 * Preview model is non-null here, unlike in FenbeLixLocked.
 */
internal data class FenbeLixPreview(
    val previewModel: StoryPreviewModel,
    val messageId: String,
) : RoundEvent
