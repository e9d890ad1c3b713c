package input

import app.zendario.keys.InputMethod

/**
 * The input bar's calls on the global chat view model: switching the input method, and the
 * auto-translate toggle and its result.
 */
interface ChatInputActions {
    fun switchChatButtonType(newType: InputMethod, clickAlbumButton: Boolean)

    fun setAutoTranslate(autoTranslate: Boolean)

    /** Returns whether the translated text was applied to the input. */
    fun applyTranslatedText(text: String, translationEvent: Boolean, isSuccess: Boolean): Boolean
}
