package mdis

import com.callelor.moment.common.bean.character.CharacterImage

// Content type for the saved image at an index: the item is read, but no type is given.
class CharacterItemKeyLambda(val savedImages: List<CharacterImage>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Throws IndexOutOfBoundsException for an index outside savedImages, though the value is
        // unused.
        savedImages[index]
        return null
    }
}
