/*
 * Top-level helpers, visible to Java as ProjectTypeKt, that test a nullable integer code against
 * ProjectType values.
 */
@file:JvmName("ProjectTypeKt")

package com.callelor.moment.common.bean.user

fun isImageInputProjectType(projectType: Int?): Boolean {
    // && binds tighter than ||, so this returns true for code 4 or 6 and false for null.
    return projectType != null && projectType == ProjectType.INTERACTIVE_COMIC.value || isRemixProjectType(
        projectType
    )
}

fun isRemixProjectType(projectType: Int?): Boolean {
    return projectType != null && projectType == ProjectType.REMIX.value
}
