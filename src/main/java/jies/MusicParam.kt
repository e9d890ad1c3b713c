/*
 * Describes one track to play; body-declared position stays out of equals and copy.
 */
package jies

data class MusicParam(
    val loop:Boolean = true,
    val uniqueId: String = System.currentTimeMillis().toString(),
    val url: String,
    val speed: Float=1f,
){
    var position =0f

    companion object{
        val empty = MusicParam(url = "")
    }
}
