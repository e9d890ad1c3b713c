/*
 * Holds the optional init parameter, the current and local project ids, and the project type.
 */
package app.dispatch2

import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam

internal data class GlobalZenroBexPublishContext(
    val initParam: GlobalZenroBexInitParam?,
    val currentProjectId: String,
    val localProjectId: String,
    val projectType: Int,
)
