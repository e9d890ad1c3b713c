/*
 * Bundles a key and callback into a no-argument call to dismissAsNotNow.
 */
package selroto.album.widget

class DismissAsNotNowAction(
    val key: String,
    val onDismiss: () -> Unit,
): () -> Unit {

    override fun invoke() {
        dismissAsNotNow(
            key, onDismiss,
        )
    }

}
