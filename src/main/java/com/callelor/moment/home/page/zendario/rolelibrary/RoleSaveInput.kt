/*
 * Role save input: name and characterId must be passed (characterId may be null), and every other
 * field defaults to null.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

data class RoleSaveInput(
    val projectId: String? = null,
    val characterId: String?,
    val name: String,
    val newImageUrls: List<String>? = null,
    val selectedImageUrl: String? = null,
    val imageDisable: Boolean? = null,
    val isPublic: Boolean? = null,
)
