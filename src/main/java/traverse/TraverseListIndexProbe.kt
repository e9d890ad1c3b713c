package traverse

/**
 * Content-type lambda for the role list: reads the item at [index] and yields no content type.
 */
private class TraverseListIndexProbe(
    private val items: List<TraverseRole>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The read still throws IndexOutOfBoundsException for an index outside the list.
        items[index]
        return null
    }
}
