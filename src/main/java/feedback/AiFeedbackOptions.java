/*
 * Supplies the choice lists shown for AI image feedback. The single-image list comes from the
 * in-memory config's "ui" map, under the key "single_image_feedback_options". It falls back to
 * four localized defaults when the config, the map or the list is absent, or when the list yields
 * no strings.
 */
package feedback;


import com.callelor.moment.common.bean.config.CommonConfigData;
import com.callelor.moment.home.HomeStrings;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.config.ConfigManager;

import app.util2.StringResources;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

public final class AiFeedbackOptions {

    public static final int $stable = 0;

    public static final AiFeedbackOptions INSTANCE = new AiFeedbackOptions();

    /**
     * Looks up the four strings anew on each call instead of caching them.
     */
    public static List<String> getDefaultFeedbackOptions() {
        return CollectionsKt.listOf(new String[]{StringResources.getString(HomeStrings.home_ai_feedback_not_alike), StringResources.getString(HomeStrings.home_ai_feedback_style_dislike), StringResources.getString(HomeStrings.home_ai_feedback_text_bad), StringResources.getString(HomeStrings.home_ai_feedback_scene_inconsistent)});
    }

    public static List<String> getSingleImageFeedbackOptions() {
        CommonConfigData config = ConfigManager.INSTANCE.getConfigMemoryCache();
        LinkedHashMap uiConfig = null;
        if (config != null) {
            Object ui = config.get((Object) "ui");
            Map uiMap = ui instanceof Map ? (Map) ui : null;
            if (uiMap != null) {
                Iterable entries = (Iterable) uiMap.entrySet();
                // The starting capacity comes from the entry count but is never below 16. For
                // example, a map of 3 entries gives mapCapacity 5, which is raised to 16.
                LinkedHashMap stringKeyed = new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(entries, 10)), 16));
                for (Map.Entry entry : (Iterable<Map.Entry>) entries) {
                    Object key = entry.getKey();
                    String name = key instanceof String ? (String) key : null;
                    // Non-string keys all become "", so several of them collapse into one entry
                    // and the last value wins. The filter below then drops that empty key.
                    if (name == null) {
                        name = "";
                    }
                    Pair pair = TuplesKt.to(name, entry.getValue());
                    stringKeyed.put(pair.getFirst(), pair.getSecond());
                }
                // Entries whose key is empty are dropped
                uiConfig = new LinkedHashMap<>();
                for (Map.Entry entry : (Set<Map.Entry>) stringKeyed.entrySet()) {
                    if (((String) entry.getKey()).length() > 0) {
                        uiConfig.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
        Object value = uiConfig != null ? uiConfig.get("single_image_feedback_options") : null;
        List list = value instanceof List ? (List) value : null;
        // A missing config, a missing "ui" map, and a value that is not a List all end here.
        if (list == null) {
            return getDefaultFeedbackOptions();
        }
        ArrayList<String> options = new ArrayList<>();
        // Items that are not strings are skipped. ["a", 3, null] yields ["a"], while [1, 2] yields
        // an empty list and so the defaults.
        for (Object item : list) {
            String option = item instanceof String ? (String) item : null;
            if (option != null) {
                options.add(option);
            }
        }
        return options.isEmpty() ? getDefaultFeedbackOptions() : options;
    }
}
