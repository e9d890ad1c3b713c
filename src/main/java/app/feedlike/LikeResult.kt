/*
 * The failure case carries a message; success is the separate Success object.
 */
package app.feedlike

/**
 * 点赞提交后的结果。
 */
sealed class LikeResult {
    data class Failed(val message: String) : LikeResult()
}
