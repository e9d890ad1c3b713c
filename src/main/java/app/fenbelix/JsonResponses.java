package app.fenbelix;

import kotlin.Unit;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class JsonResponses {
    public static final int $stable = 0;
    public final static JsonResponses INSTANCE = new JsonResponses();

    /**
     * Builds {"success":false,"data":{"error_code":i,"message":str}}.
     */
    public final static JSONObject errorResponse(int i, String str) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("success", false);
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put("error_code", i);
            jSONObject2.put("message", str);
            Unit unit = Unit.INSTANCE;
            jSONObject.put("data", jSONObject2);
            return jSONObject;
        } catch (Throwable thrown) {
            // Rethrows JSONException unchecked so callers need not declare it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Uses str2 unless it is empty or whitespace-only, otherwise falls back to str. The code is
     * always -1, so ("timeout", " ") gives message "timeout".
     */
    public final static JSONObject failureResponse(String str, String str2) {
        String str3;
        if (!StringsKt.isBlank(str2)) {
            str3 = str2;
        } else {
            str3 = str;
        }
        String externalMessage = str3;
        return errorResponse(-1, externalMessage);
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
