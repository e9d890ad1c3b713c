/*
 * Bundles an id and ImageData; cdnUrl is null unless given.
 */
package com.callelor.moment.home.page.zendario.customstyle.data

import com.callelor.moment.home.page.data.ImageData

data class ReferenceImageItem(
    val id: String,
    val imageData: ImageData,
    val cdnUrl: String? = null
)
