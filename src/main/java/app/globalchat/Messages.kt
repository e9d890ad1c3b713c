/*
 * RoundEvent variant carrying a list of Identifiable; equality compares list contents element by
 * element, in order.
 */
package app.globalchat

import app.zendario.form.Identifiable

internal data class Messages(val messages: List<Identifiable>) : RoundEvent
