/*
 * Identifies an attached image by key, printed as Image(key=…).
 */
package lmor

data class ImageKey(val key: String) : ActionCallback{
    override fun toString(): String = "Image(key=$key)"
}
