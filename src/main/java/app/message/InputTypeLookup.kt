package app.message

object InputTypeLookup {
    // Unknown values fall back to TEXT.
    fun from(value: String): MessageContentType {
        // The label match is exact and case-sensitive. If labels repeat, the first declared entry
        // wins.
        return MessageContentType.entries.firstOrNull { it.label == value }
            ?: MessageContentType.TEXT
    }
}
