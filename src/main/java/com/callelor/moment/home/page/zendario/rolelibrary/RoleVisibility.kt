/*
 * Pairs a role id with its public and available flags.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

data class RoleVisibility(
    val characterId: String,
    val isPublic: Boolean,
    val isAvailable: Boolean
)
