package app.creator.entry

/**
 * Creator entry page types. Codes start at 1, so code and ordinal differ; ALBUM has ordinal 0 but
 * code 1.
 */
enum class PickSource(val code: Int) {
    ALBUM(1),
    CAMERA(2);

    companion object {
        /** The type with this code; an unknown code gives ALBUM. */
        fun fromCode(code: Int): PickSource = entries.firstOrNull { it.code == code } ?: ALBUM
    }
}
