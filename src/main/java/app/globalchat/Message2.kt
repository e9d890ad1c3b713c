/*
 * RoundEvent variant wrapping one Identifiable; its toString prints as Message(message=…) instead
 * of the generated Message2 form.
 */
package app.globalchat

import app.zendario.form.Identifiable

internal data class Message2(val message: Identifiable) : RoundEvent {
    override fun toString(): String = "Message(message=$message)"
}
