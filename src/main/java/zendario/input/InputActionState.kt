/*
 * Groups the enabled and loading flags for the bottom add, voice, keyboard, submit and asr button
 * actions.
 */
package zendario.input

internal data class ZendaRioInputActionState(
    val bottomAddEnabled: Boolean,
    val voiceSwitchEnabled: Boolean,
    val keyboardSwitchEnabled: Boolean,
    val submitEnabled: Boolean,
    val submitLoading: Boolean,
    val asrButtonEnabled: Boolean,
    val asrButtonLoading: Boolean,
)
