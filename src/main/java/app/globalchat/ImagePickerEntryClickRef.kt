package app.globalchat

class ImagePickerEntryClickRef(
	private val vm: GlobalZenroBexViewModel,
) : () -> Unit {
	override fun invoke() {
		// Click callback that only forwards vm to handleImagePickerEntryClick.
		handleImagePickerEntryClick(
			vm = vm,
		)
	}
}
