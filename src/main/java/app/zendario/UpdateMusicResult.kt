/*
 * Failure outcome of a music update: a message plus an optional server code.
 */
package app.zendario

/**
 * 更新音乐结果密封类
 */
sealed class UpdateMusicResult {
    data class Error(val message: String, val errorCode: Int? = null) : UpdateMusicResult()
}
