package mdis

import com.callelor.moment.home.page.data.ImageData

// Content type for the item at an index: the item is read, but no type is given.
class ItemKeyLambda(val images: List<ImageData>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Throws IndexOutOfBoundsException for an index outside images, though the value is
        // unused.
        images[index]
        return null
    }
}
