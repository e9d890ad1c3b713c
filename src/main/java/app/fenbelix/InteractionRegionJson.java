package app.fenbelix;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class InteractionRegionJson {
    private final static String INTERACTIVE_STORY_REGION_EVENT = "game:interaction_regions";
    private final static String INTERACTIVE_STORY_REGION_SCHEMA = "host.interaction_regions.v1";

    /**
     * A null value leaves the key out entirely instead of writing a JSON null.
     */
    private final static void putIfNotNull(JSONObject jSONObject, String str, Double d) throws JSONException {
        if (d != null) {
            jSONObject.put(str, d.doubleValue());
        }
    }

    /**
     * Output shape: {"id": regionId, "role": role label, "box": {...}}.
     */
    private final static JSONObject toJson(InteractionRegion interactionRegion) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("id", interactionRegion.regionId);
        jSONObject.put("role", interactionRegion.role.label);
        jSONObject.put("box", toJson(interactionRegion.box));
        return jSONObject;
    }

    /**
     * A box contains only the set fields. For example, top=10.0, height=40.0 and the rest null
     * give {"top":10.0,"height":40.0}.
     */
    private final static JSONObject toJson(RegionBox regionBox) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        putIfNotNull(jSONObject, "top", regionBox.top);
        putIfNotNull(jSONObject, "left", regionBox.left);
        putIfNotNull(jSONObject, "right", regionBox.right);
        putIfNotNull(jSONObject, "bottom", regionBox.bottom);
        putIfNotNull(jSONObject, "width", regionBox.width);
        putIfNotNull(jSONObject, "height", regionBox.height);
        return jSONObject;
    }
}
