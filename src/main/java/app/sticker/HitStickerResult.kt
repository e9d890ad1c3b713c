/*
 * Holds a profile tag layout together with an integer index.
 */
package app.sticker

import com.callelor.moment.common.bean.user.ProfileTagLayout

data class HitStickerResult(
    val sticker: ProfileTagLayout,
    val index: Int,
)
