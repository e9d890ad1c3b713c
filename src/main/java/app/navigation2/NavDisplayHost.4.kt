package app.navigation2

private fun isBraraFenContentKey(contentKey: Any?): Boolean {
    // Null or non-String keys never count as creation tab input keys.
    val value = contentKey as? String ?: return false
    return value.startsWith("creation_tab_input:")
}

private fun isGlobalZenroBexContentKey(contentKey: Any?): Boolean {
    val value = contentKey as? String ?: return false
    return value.startsWith("global_chat_creator:")
}

// True when the transition goes between the creation tab input and the global chat creator, in either direction.
fun isBraraFenGlobalChatTransition(
    contentKey: Any?,
    targetContentKey: Any?
): Boolean {
    return (isBraraFenContentKey(contentKey) && isGlobalZenroBexContentKey(targetContentKey)) ||
        (isGlobalZenroBexContentKey(contentKey) && isBraraFenContentKey(targetContentKey))
}

fun globalZenroBexContentKey(instanceId: String): String {
    // This prefix must match the one checked in isGlobalZenroBexContentKey; otherwise
    // isBraraFenGlobalChatTransition no longer recognises these keys.
    return "global_chat_creator:$instanceId"
}

fun braraFenContentKey(instanceId: String): String {
    return "creation_tab_input:$instanceId"
}
