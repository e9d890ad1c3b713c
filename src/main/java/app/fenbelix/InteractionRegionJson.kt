/*
 * Turns interaction regions into JSON objects: a region becomes its id, role label and a nested
 * box object, and the box writes only the edges and sizes that are set.
 */
package app.fenbelix

import org.json.JSONObject

private const val INTERACTIVE_STORY_REGION_EVENT = "game:interaction_regions"
private const val INTERACTIVE_STORY_REGION_SCHEMA = "host.interaction_regions.v1"

internal object InteractionRegionJson {

    /**
     * Output shape: {"id": region id, "role": role label, "box": {...}}.
     */
    fun toJson(region: FenbeLixInteractionRegion): JSONObject {
        val json = JSONObject()
        json.put("id", region.id)
        json.put("role", region.role.label)
        json.put("box", toJson(region.box))
        return json
    }

    private fun toJson(box: FenbeLixInteractionRegionBox): JSONObject {
        val json = JSONObject()
        // Unset fields are left out rather than written as JSON null, so a box with only top and
        // height set gives an object with just those two keys.
        putIfNotNull(json, "top", box.top)
        putIfNotNull(json, "left", box.left)
        putIfNotNull(json, "right", box.right)
        putIfNotNull(json, "bottom", box.bottom)
        putIfNotNull(json, "width", box.width)
        putIfNotNull(json, "height", box.height)
        return json
    }

    private fun putIfNotNull(json: JSONObject, key: String, value: Double?) {
        if (value != null) {
            json.put(key, value)
        }
    }
}
