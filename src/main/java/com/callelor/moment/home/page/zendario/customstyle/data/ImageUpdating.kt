package com.callelor.moment.home.page.zendario.customstyle.data

/** 正在更新图片；index 为正在更新的图片位置 */
data class ImageUpdating(val index: Int = 0) : GenerationStatus()
