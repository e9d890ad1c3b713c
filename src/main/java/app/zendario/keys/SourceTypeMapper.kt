/*
 * Translates a stored integer source code into an ImageSource; the seven listed codes map to fixed
 * values, while null or any other code yields UNKNOWN.
 */
package app.zendario.keys

object SourceTypeMapper {
    fun fromCode(code: Int?): ImageSource = when (code) {
        10 -> ImageSource.MANUAL
        20 -> ImageSource.BASE_IMAGE
        30 -> ImageSource.SERVER_USER_UPLOAD
        31 -> ImageSource.SERVER_CHARACTER_REF
        32 -> ImageSource.ONBOARD_OC
        33 -> ImageSource.OC_GENERATED
        21 -> ImageSource.AGENT_UNRECOGNIZED
        else -> ImageSource.UNKNOWN
    }
}
