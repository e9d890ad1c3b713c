/*
 * Wraps the screen's image picker entry click handler as a no-argument function object bound to
 * one view model, which it forwards on every call.
 */
package app.globalchat

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

class ImagePickerEntryClickAction(
    val viewModel: GlobalZenroBexViewModel
) : FunctionReferenceImpl(
    0,
    Intrinsics.Kotlin::class.java,
    "handleImagePickerEntryClick",
    "GlobalZenroBexScreen\$handleImagePickerEntryClick(Lcom/callelor/moment/home/page/zendario/globalchatcreator/GlobalZenroBexViewModel;)V",
    0
),
    Function0<Unit> {
    override fun invoke() {
        GlobalZenroBexScreenKt.`GlobalZenroBexScreen$handleImagePickerEntryClick`(viewModel)
    }
}
