/*
 * Codes matching no entry's value fall back to Rating.NONE, and the first match wins.
 */
package app.zendario.keys

/**
 * 反馈状态工厂。
 *
 * 从反馈码创建对应的 [Rating] 枚举。
 */
object FeedbackStateFactory {
    fun fromCode(code: Int?): Rating {
        return Rating.entries.firstOrNull { it.value == code } ?: Rating.NONE
    }
}
