/*
 * Two-argument callback that hands two shared mutable string holders plus both arguments to one of
 * two handlers chosen by kind.
 */
package lmor

import app.onthisday.config.FenviBexGlobalChatUseCase
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Ref

class RefPairFunction2(
    private val first: Ref.ObjectRef<String>,
    private val second: Ref.ObjectRef<String>,
    private val kind: Int,
) : Function2<String, String, Any?> {
    /**
     * Kind 0 sets the draft image result; any other kind records the upload URL.
     */
    override fun invoke(p1: String, p2: String): Any? = when (kind) {
        0 -> GlobalZenroBexViewModel.setDraftImageResult(first, second, p1, p2)
        else -> FenviBexGlobalChatUseCase.recordUploadUrl(first, second, p1, p2)
    }
}
