/*
 * Holds one role entry as an immutable value with image, crop, source and owner data, every field
 * defaulted so an instance can be built from any subset.
 */
package com.callelor.moment.home.page.zendario.data

import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.bean.wss.CropArea
import com.callelor.moment.home.page.data.ImageData

import app.zendario.keys.ImageSource
import app.zendario.keys.RoleItemType

import androidx.annotation.Keep

/**
 * isUserModified is computed from roleSource on each read, not stored, so copy() with a new
 * roleSource changes it too.
 */
@Keep
data class RoleItem(
    val type: RoleItemType = RoleItemType.TYPE_ROLE,
    val name: String = "",
    val image: ImageData? = null,
    val roleSource: ImageSource = ImageSource.UNKNOWN,
    val disabled: Boolean = false,
    val lastUpdated: Long = 0L,
    val characterId: String? = null,
    val cropArea: CropArea? = null,
    val cropSourceImageUrl: String? = null,
    val quateVik: QuateVikItem? = null,
    val gender: Int? = null,
    val genderPopupShown: Boolean? = null,
    // True when the user owns this character. Default true.
    val isOwner: Boolean = true
) {
    /** True when the role source is manual. */
    val isUserModified: Boolean
        get() = roleSource == ImageSource.MANUAL
}
