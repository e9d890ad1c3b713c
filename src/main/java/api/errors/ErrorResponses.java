package api.errors;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility for creating standard error response objects.
 */
public final class ErrorResponses {

    public static final ErrorResponses INSTANCE = new ErrorResponses();

    /**
     * Create error response: { success: false, data: { error_code: -1, message } }
     */
    @NotNull
    public static JSONObject createErrorResponse(@NotNull String message) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("success", false);
            JSONObject dataObj = new JSONObject();
            // Unlike JsonResults.createErrorResult, the message sits inside data, next to an
            // error_code fixed at -1.
            dataObj.put("error_code", -1);
            dataObj.put("message", message);
            Unit unit = Unit.INSTANCE;
            obj.put("data", dataObj);
            return obj;
        } catch (JSONException e) {
            // JSONException leaves unchecked, so callers can still receive it although no throws
            // clause is declared.
            throw rethrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast never fails, so the original exception propagates as is. The return type
        // only allows writing throw rethrow(e).
        throw (T) thrown;
    }
}
