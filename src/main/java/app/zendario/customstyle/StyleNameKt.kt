/*
 * Counts and truncates style names by code point, so a valid surrogate pair counts as one
 * character. Unpaired surrogates are skipped entirely, neither counted nor kept.
 */
package app.zendario.customstyle

import kotlin.text.isSurrogate

/** 画风名称最大长度（按 Emoji / 代理对计为 1 个 Unicode 码点）. */
const val MAX_STYLE_NAME_LENGTH = 5

fun String.styleNameLength(): Int {
    var count = 0
    var index = 0
    while (index < this.length) {
        val ch = this[index]
        when {
            // For example, "a😀b" has length 4 but counts as 3, because the emoji's pair advances
            // index by 2 for a single count.
            ch.isHighSurrogate() && index + 1 < this.length && this[index + 1].isLowSurrogate() -> index += 2
            // 孤立的代理字符不计数
            ch.isSurrogate() -> {
                index += 1
                // continue skips the count increment below.
                continue
            }
            else -> index += 1
        }
        count++
    }
    return count
}

fun String.takeStyleName(maxLen: Int = MAX_STYLE_NAME_LENGTH): String {
    if (maxLen <= 0 || this.isEmpty()) return ""
    val out = StringBuilder(this.length)
    var count = 0
    var index = 0
    // Stops once maxLen characters have been copied, so "abc😀def".takeStyleName() returns "abc😀d"
    // and never splits a pair.
    while (index < this.length && count < maxLen) {
        val ch = this[index]
        when {
            ch.isHighSurrogate() && index + 1 < this.length && this[index + 1].isLowSurrogate() -> {
                out.append(ch)
                out.append(this[index + 1])
                index += 2
            }
            ch.isSurrogate() -> {
                index += 1
                continue
            }
            else -> {
                out.append(ch)
                index += 1
            }
        }
        count++
    }
    return out.toString()
}
