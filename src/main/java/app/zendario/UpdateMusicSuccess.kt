package app.zendario

/**
 * A single object, since success carries no data. Callers refer to it as Success, not
 * UpdateMusicResult.Success.
 */
data object Success : UpdateMusicResult()
