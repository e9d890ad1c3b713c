package app.content.type

/**
 * Builds the [CustomEntranceInfo] of an entrance: the source becomes customEntrance. Extras stay
 * null unless passed.
 */
object CustomEntranceInfoFactory {
    @JvmStatic
    fun createCustomEntranceInfo(source: String, extras: Map<String, String>? = null): CustomEntranceInfo {
        return CustomEntranceInfo(
            customEntrance = source,
            extras = extras,
        )
    }
}

/**
 * The receiver string becomes customEntrance, as in [CustomEntranceInfoFactory.createCustomEntranceInfo].
 */
fun String.createCustomEntranceInfo(extras: Map<String, String>? = null): CustomEntranceInfo =
    CustomEntranceInfoFactory.createCustomEntranceInfo(this, extras)
