/*
 * Two-argument callback that passes a shared mutable string holder, a shared mutable int holder
 * and both arguments to one of two handlers chosen by kind.
 */
package lmor

import app.onthisday.config.FenviBexGlobalChatUseCase
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Ref

class RefStringIntFunction2(
    private val first: Ref.ObjectRef<String>,
    private val second: Ref.IntRef,
    private val kind: Int,
) : Function2<String, Int, Any?> {
    /**
     * Kind 0 sets the draft image error; any other kind records the upload message.
     */
    override fun invoke(p1: String, p2: Int): Any? = when (kind) {
        0 -> GlobalZenroBexViewModel.setDraftImageError(first, second, p1, p2)
        else -> FenviBexGlobalChatUseCase.recordUploadMessage(first, second, p1, p2)
    }
}
