package api.bridge;

import androidx.appcompat.widget.ap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge API handler.
 */
public interface ApiHandler {

    /**
     * Handler name.
     */
    @NotNull
    String getName();

    /**
     * Create error response.
     */
    @NotNull
    JSONObject createError(@Nullable String message) throws JSONException;

    /**
     * Create success response.
     */
    @NotNull
    JSONObject respond(@Nullable JSONObject data) throws JSONException;

    /**
     * Handle an incoming message.
     *
     * @param message Incoming message.
     */
    void dispatch(@NotNull JsMessage message, @NotNull ap dispatchers) throws JSONException;
}
