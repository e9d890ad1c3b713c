/*
 * Two-argument callback that routes a shared mutable string holder, a string and a second value to
 * one of ten image-upload handlers chosen by kind. The second value is cast per kind, to String
 * for the URL-style handlers and to Int for the error-style ones, so callers must pass the
 * matching type.
 */
package lmor

import app.context.actions.ImageUploadViewModel
import customstyle.CustomStyleResults
import customstyle.CustomStyleViewModel
import imageurl.storeImageUrl
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Ref
import app.referenceimage.ImageUploadLambda

class RefStringFunction2(
    private val ref: Ref.ObjectRef<String>,
    private val kind: Int,
) : Function2<String, Any?, Any?> {
    /**
     * Kinds 0 to 8 map to the listed handlers; any other kind, such as 9, reports an upload
     * failure and needs p2 to be an Int, or the cast throws.
     */
    override fun invoke(p1: String, p2: Any?): Any? = when (kind) {
        0 -> GlobalZenroBexViewModel.setImageUploadUrl(ref, p1, p2 as String)
        1 -> CustomStyleViewModel.recordUploadUrl(ref, p1, p2 as String)
        2 -> CustomStyleViewModel.recordUploadError(ref, p1, p2 as Int)
        3 -> CustomStyleResults.updateSourceImage(ref, p1, p2 as String)
        4 -> CustomStyleResults.updateResultImage(ref, p1, p2 as Int)
        5 -> ImageUploadLambda.assignRefElement(ref, p1, p2 as String)
        6 -> ImageUploadLambda.assignElement(ref, p1, p2 as Int)
        7 -> storeImageUrl(ref, p1, p2 as String)
        8 -> ImageUploadViewModel.onUploadUrl(ref, p1, p2 as String)
        else -> ImageUploadViewModel.onUploadFailed(ref, p1, p2 as Int)
    }
}
