package app.usecase

/** 校验 Gt Token 结果 */
sealed class GtTokenResult {
    /**
     * Code is -1 when the server gives none or the call threw.
     */
    data class Error(val message: String, val errorCode: Int) : GtTokenResult()
}
