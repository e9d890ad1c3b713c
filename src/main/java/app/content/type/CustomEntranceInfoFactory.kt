package app.content.type

/**
 * The receiver string becomes entranceBelongText. Extras stay null unless passed.
 */
fun String.createCustomEntranceInfo(extras: Map<String, String>? = null): CustomEntranceInfo {
    return CustomEntranceInfo(
        entranceBelongText = this,
        extras = extras,
    )
}
