package share.action

/**
 * Loading dialog calls for a share item; they go to the one LoadingController that every item
 * shares.
 */
fun SelectableItem.showLoadingDialog(message: String, cancelable: Boolean, onCancel: (() -> Unit)? = null) {
    ShareMenuItemDefaults.showLoadingDefault(this, message, cancelable, onCancel)
}

fun SelectableItem.cancelLoading() {
    ShareMenuItemDefaults.cancelLoadingDefault(this)
}
