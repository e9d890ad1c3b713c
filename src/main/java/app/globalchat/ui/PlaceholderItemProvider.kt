package app.globalchat.ui

// Content type lookup: every item shares the null content type.
private class PlaceholderItemProvider(
    private val items: List<ImageState>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Indexing keeps the bounds check, so an out-of-range index throws even though the result
        // is discarded.
        items[index]
        return null
    }
}
