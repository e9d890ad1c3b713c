/*
 * Holds a music list fetch outcome: either the loaded data, or a message with an optional error
 * code.
 */
package app.zendario

import com.callelor.moment.common.bean.audio.MusicListData

/**
 * Music list result wrapper.
 */
sealed class MusicListResult {
    data class Success(val data: MusicListData) : MusicListResult()
    data class Error(val message: String, val errorCode: Int? = null) : MusicListResult()
}
