package com.callelor.moment.home.page.zendario.customstyle.data

/** 正在生成风格预览图 */
data object Creating : GenerationStatus()
