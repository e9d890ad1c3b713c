package com.callelor.moment.home.page.zendario.customstyle.data

/** 正在更新图片 */
data object ImageUpdating : GenerationStatus()
