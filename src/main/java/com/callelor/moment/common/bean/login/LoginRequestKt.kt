/*
 * Classifies login types: only WX and APPLE are bind types, and a null receiver gives false.
 */
@file:JvmName("LoginRequestKt")

package com.callelor.moment.common.bean.login

fun LoginType?.isBindType(): Boolean = this in arrayOf(LoginType.WX, LoginType.APPLE)
