package app.music2

import app.dispatch.StringFormatter
import com.callelor.moment.common.bean.audio.MusicInfo

/**
 * Lazy list key of a music item.
 */
object MusicCacheKeyMapper : (MusicInfo) -> Any? {
    /**
     * Lazy list keys must be unique, so each musicId may appear only once in the list.
     */
    override fun invoke(musicInfo: MusicInfo): Any? = StringFormatter.format("music_list_", musicInfo.musicId)
}
