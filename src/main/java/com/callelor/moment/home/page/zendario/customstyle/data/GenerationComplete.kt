package com.callelor.moment.home.page.zendario.customstyle.data

/** 风格图生成完成 */
data object GenerationComplete : GenerationStatus()
