/*
 * RoundEvent variant holding a plain integer count; no range is enforced, so zero and negatives
 * are accepted.
 */
package app.globalchat

internal data class ImageCount(val count: Int) : RoundEvent
