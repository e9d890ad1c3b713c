package app.event3

/**
 * 简单的四元组，用于临时传递四个相关联的值。
 */
data class Tuple4<out A, out B, out C, out D>(val first: A, val second: B, val third: C, val fourth: D)
