package com.callelor.moment.home.page.zendario.customstyle.data

/** 正在创建风格 */
data object Completing : GenerationStatus()
