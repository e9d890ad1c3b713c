/*
 * Bundles the optional init param, project ids, chat scene, project type and global chat group
 * into one immutable value.
 */
package app.jalrarel

import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam

internal data class GlobalZenroBexFormContext(
    val initParam: GlobalZenroBexInitParam?,
    val currentProjectId: String,
    val currentChatScene: Int?,
    val localProjectId: String,
    val projectType: Int,
    val globalChatGroup: String
)
