/*
 * Decodes a nullable byte array as UTF-8 text; null stays null.
 */
@file:JvmName("Utf8Bytes")

package laro

fun ByteArray?.getStringOrNull(): String? {
    if (this == null) {
        return null
    }
    return String(this, Charsets.UTF_8)
}
