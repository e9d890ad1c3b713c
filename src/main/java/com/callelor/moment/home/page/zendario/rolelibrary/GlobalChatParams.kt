/*
 * Immutable set of five string identifiers, passed wherever a CreatorInputTarget is expected.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

data class GlobalChatParams(
    val enterCreatorId: String,
    val localProjectId: String,
    val projectId: String,
    val projectType: String,
    val creatorEntrance: String,
) : CreatorInputTarget {
    /**
     * Replaces the generated text so that logs show the shorter GlobalChat prefix.
     */
    override fun toString(): String =
        "GlobalChat(enterCreatorId=$enterCreatorId, localProjectId=$localProjectId, projectId=$projectId, " +
            "projectType=$projectType, creatorEntrance=$creatorEntrance)"
}
