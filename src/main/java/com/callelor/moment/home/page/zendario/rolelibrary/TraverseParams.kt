/*
 * Holds a story id, two flags and an optional projectType; toString labels them Traverse and
 * prints an absent projectType as null.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

data class TraverseParams(
    val storyId: String,
    val fromEndPage: Boolean,
    val replacingRole: Boolean,
    val projectType: String? = null,
) : CreatorInputTarget {
    override fun toString(): String =
        "Traverse(storyId=$storyId, fromEndPage=$fromEndPage, replacingRole=$replacingRole, projectType=$projectType)"
}
