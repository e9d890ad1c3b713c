package com.callelor.moment.home.page.zendario.customstyle.data

/** 初始状态，等待用户输入 */
data object Idle : GenerationStatus()
