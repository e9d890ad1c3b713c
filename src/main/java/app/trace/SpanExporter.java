/*
 * Drains the shared spans map into a JSON array, one object per span holding its name parts,
 * start, end and thread. Each entry is removed as it is written using remove(key, value), so a
 * span replaced under the same key during export stays in the map for a later call.
 */
package app.trace;

import span.SpanData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SpanExporter {

    public static final ConcurrentHashMap<String, SpanData> spans = new java.util.concurrent.ConcurrentHashMap<>(4);

    public static void exportSpans(JSONArray array) {
        try {
            if (spans == null || spans.isEmpty()){
                return;
            }

            for (Map.Entry<String, SpanData> v : spans.entrySet()) {
                String name = v.getKey();
                SpanData val = v.getValue();
                spans.remove(name, val);
                JSONObject obj = new JSONObject();
                // keys are either "module#span" or just "span"
                String[] splits = name.split("#");
                // A key with two or more '#' characters splits into three or more parts, for
                // example "a#b#c", and gets no name fields at all.
                if (splits.length == 2){
                    obj.put("module_name", splits[0]);
                    obj.put("span_name", splits[1]);
                } else if (splits.length == 1){
                    obj.put("span_name", splits[0]);
                }
                obj.put("start", val.start);
                obj.put("end", val.end);
                obj.put("thread", val.thread);
                array.put(obj);
            }
        }catch (JSONException e){
            e.printStackTrace();
            // After a JSONException every span is dropped whether or not it was
            // written out.
            spans.clear();
        }
    }
}
