package app.zendario

/**
 * A single object, since success carries no data. Callers refer to it as UpdateMusicSuccess,
 * not UpdateMusicResult.Success.
 */
data object UpdateMusicSuccess : UpdateMusicResult()
