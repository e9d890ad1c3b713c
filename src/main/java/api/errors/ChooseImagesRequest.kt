/*
 * Carries the parsed picker options and the callback awaiting the result.
 */
package api.errors

data class ChooseImagesRequest(
    val requestId: Int,
    val params: ChooseImagesParams,
    val callback: api.bridge.ApiCallback,
)
