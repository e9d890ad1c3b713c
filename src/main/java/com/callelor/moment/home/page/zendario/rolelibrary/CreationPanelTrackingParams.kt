/*
 * Adds the scene's action and panel to the caller params as the scene and source keys, replacing
 * any existing ones.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

fun buildCreationCharacterPanelTrackingParams(
    params: Map<String, Any>,
    scene: CreatorPanelMode = CreatorPanelMode.Creation,
): Map<String, Any> = params + mapOf(
    "scene" to scene.action,
    "source" to scene.panel,
)
