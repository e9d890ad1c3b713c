package com.callelor.moment.home.page.zendario.customstyle.data

/** 正在上传参考图片 */
data object Uploading : GenerationStatus()
