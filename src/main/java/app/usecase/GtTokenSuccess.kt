package app.usecase

/** 校验成功（空对象） */
object GtTokenSuccess : GtTokenResult()
