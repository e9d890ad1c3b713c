package api.bridge;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON result helpers for API handlers.
 */
public abstract class JsonResults {

    /**
     * Create error result { success: false, message }.
     */
    @NotNull
    public static JSONObject createErrorResult(@Nullable String message) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("success", false);
        // A null message leaves the key out entirely rather than storing JSON null.
        if (message != null) {
            obj.put("message", message);
        }
        return obj;
    }

    /**
     * Create success result { success: true, data: JSONObject }.
     */
    @NotNull
    public static JSONObject createSuccessResult(@Nullable JSONObject data) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("success", true);
        // A null data leaves the data key out; success is still true.
        if (data != null) {
            obj.put("data", data);
        }
        return obj;
    }

    // Default implementations of the handler's result methods

    @NotNull
    public static JSONObject createErrorFor(@NotNull ApiHandler handler, @Nullable String message) throws JSONException {
        // The handler is not consulted; the result equals createErrorResult(message).
        return createErrorResult(message);
    }

    @NotNull
    public static JSONObject createSuccessFor(@NotNull ApiHandler handler, @Nullable JSONObject data) throws JSONException {
        // The handler is not consulted; the result equals createSuccessResult(data).
        return createSuccessResult(data);
    }

    // Variants that apply default arguments

    /**
     * Create error result with defaults; bit 0 of defaultMask drops the message.
     */
    @NotNull
    public static JSONObject createErrorResultWithDefaults(@NotNull ApiHandler handler, @Nullable String message, int defaultMask, @Nullable Object sentinel) throws JSONException {
        // Any non-null sentinel throws, so only a null sentinel reaches the handler.
        if (sentinel != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createErrorResult");
        }
        // Only bit 0 is read. Mask 1 or 3 passes null; mask 0 or 2 passes the message. The call
        // goes through the handler, so its own createError applies.
        return handler.createError((defaultMask & 0x1) != 0 ? null : message);
    }

    /**
     * Create success result with defaults; bit 0 of defaultMask drops the data.
     */
    @NotNull
    public static JSONObject createSuccessResultWithDefaults(@NotNull ApiHandler handler, @Nullable JSONObject data, int defaultMask, @Nullable Object sentinel) throws JSONException {
        if (sentinel != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createSuccessResult");
        }
        // Same bit rule as above: mask 1 or 3 passes null to the handler's respond.
        return handler.respond((defaultMask & 0x1) != 0 ? null : data);
    }
}
