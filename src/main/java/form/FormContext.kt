package form

import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam

/**
 * Snapshot of the session the form cards need, built by the view model on each call.
 */
data class FormContext(
    val initParam: GlobalZenroBexInitParam?,
    val currentProjectId: String,
    val currentChatScene: Int?,
    val localProjectId: String,
    val projectType: Int,
    val globalChatGroup: String,
)
