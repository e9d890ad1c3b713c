/*
 * Holds what a preview needs: project and content ids, version, type, cover, the H5 player URI,
 * optional package details and scene theme colors.
 */
package app.zendario.form

import com.callelor.moment.common.bean.user.ProjectType

data class FenbeLixPreviewModel(
    val projectId: String,
    val localProjectId: String? = null,
    val contentId: String,
    val contentVersion: Long = 0,
    val projectType: Int = ProjectType.INTERACTIVE_COMIC.value,
    val requiredAppVersion: String? = null,
    val title: String? = null,
    val coverUri: String,
    val h5Uri: String,
    val packageRootUri: String? = null,
    val packageSizeBytes: Long? = null,
    val sceneThemeColors: Map<String, String> = emptyMap(),
) {
    /**
     * Only these three fields are checked, so a blank coverUri still counts as valid.
     */
    fun isValid(): Boolean =
        projectId.isNotBlank() && contentId.isNotBlank() && h5Uri.isNotBlank()
}
