/*
 * RoundEvent variant bundling a TransitionPhase, the current images and a request id; the
 * Identifiable message defaults to null when callers omit it.
 */
package app.globalchat

import app.zendario.form.Identifiable
import com.callelor.moment.common.bean.user.ImageInfo

internal data class ImageGeneration(
    val phase: TransitionPhase,
    val currentImages: List<ImageInfo>,
    val requestId: String,
    val message: Identifiable? = null,
) : RoundEvent
