/*
 * Reports that a creator entered preview for a project, sending its id, title and description
 * through the shared CreatorApiProvider instance. If any of the three fields is blank, the call
 * fails before a request is made. A reply without success fails with its response message. Any
 * exception thrown while building or sending the request becomes Failed, carrying the network
 * error text and the cause.
 */
package app.zendario

import com.callelor.moment.common.bean.zendario.CreatorPreviewEnterRequest
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.home.page.zendario.api.CreatorApiProvider
import drawable.CommonStrings

internal class PreviewEnterUseCase(
    private val projectId: String,
    private val title: String,
    private val description: String
) {
    suspend fun enter(): PreviewEnterResult {
        return try {
            if (projectId.isBlank() || title.isBlank() || description.isBlank()) {
                return PreviewEnterResult.Failed(CommonStrings.networkErrorText)
            }
            val response = CreatorApiProvider.getInstance().trackCreatorPreviewEnter(
                CreatorPreviewEnterRequest(
                    projectId = projectId,
                    title = title,
                    description = description
                )
            )
            if (response.isSuccess) {
                PreviewEnterResult.Success()
            } else {
                PreviewEnterResult.Failed(response.responseMsg(""))
            }
        } catch (error: Exception) {
            PreviewEnterResult.Failed(CommonStrings.networkErrorText, error)
        }
    }
}
