/*
 * Receives a JSON object together with a method name string.
 */
package app.json;

import org.json.JSONObject;

public interface JsonCallback {
    void onJsonResult(String method, JSONObject json);
}
