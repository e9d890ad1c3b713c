/*
 * Pure predicates for the chat input panel. They decide whether a big image should collapse when
 * text or keyboard input takes focus, and whether keyboard focus should come back after that
 * collapse. They also pick the bottom card level after a message is sent, and decide whether the
 * image action bar is visible. The text-focus check delegates to the keyboard check with KEYBOARD
 * fixed, so both share the same rule: a big image, CHAT mode and bottom card level 0.
 */
package app.globalchat

import app.zendario.keys.InputMethod

internal fun shouldCollapseBigImageForTextInputFocus(
    inputMethod: String,
    hasBigImage: Boolean,
    curPageType: InputPanelMode,
    bottomCardLevel: Int
): Boolean {
    // Any inputMethod other than exactly "text" returns false without running the keyboard check.
    return inputMethod == "text" &&
        shouldCollapseBigImageForKeyboardInput(
            inputType = InputMethod.KEYBOARD,
            hasBigImage = hasBigImage,
            curPageType = curPageType,
            bottomCardLevel = bottomCardLevel
        )
}

internal fun shouldCollapseBigImageForKeyboardInput(
    inputType: InputMethod,
    hasBigImage: Boolean,
    curPageType: InputPanelMode,
    bottomCardLevel: Int
): Boolean {
    return inputType == InputMethod.KEYBOARD &&
        hasBigImage &&
        curPageType == InputPanelMode.CHAT &&
        bottomCardLevel == 0
}

internal fun shouldRestoreKeyboardFocusAfterBigImageCollapse(
    bigImageWasCollapsedForInput: Boolean,
    bottomCardLevel: Int,
    inputType: InputMethod
): Boolean {
    return bigImageWasCollapsedForInput &&
        bottomCardLevel == 1 &&
        inputType == InputMethod.KEYBOARD
}

internal fun resolveBottomCardLevelAfterMessageSent(
    bottomCardLevel: Int,
    messageText: String?,
    inputEnabled: Boolean
): Int {
    return when {
        // Null text or disabled input keeps the current level. Otherwise the level becomes 1 when
        // it starts with "asr".
        inputEnabled && messageText != null && messageText.startsWith("asr") -> 1
        else -> bottomCardLevel
    }
}

internal fun resolveGlobalChatImageActionBarVisible(
    isTopAreaHidden: Boolean
): Boolean {
    return when {
        isTopAreaHidden -> false
        else -> true
    }
}
