/*
 * Adapts handleImagePickerEntryClick on the view model to a no-argument function.
 */
package app.globalchat

class ImagePickerEntryClickRef(
	private val vm: GlobalZenroBexViewModel2,
) : () -> Unit {
	override fun invoke() {
		vm.handleImagePickerEntryClick()
	}
}
