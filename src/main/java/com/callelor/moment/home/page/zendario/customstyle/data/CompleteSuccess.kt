package com.callelor.moment.home.page.zendario.customstyle.data

/** 风格创建成功 */
data object CompleteSuccess : GenerationStatus()
