/*
 * Builds a fixed-shape JSON failure body and falls back to a default message when the given reason
 * is blank.
 */
package app.fenbelix;

import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorResponseBuilder {
    public static final ErrorResponseBuilder INSTANCE = new ErrorResponseBuilder();

    private ErrorResponseBuilder() {
    }

    public static JSONObject buildErrorResponse(String defaultMessage, String reason)
            throws JSONException {
      // Shape is {success:false, data:{error_code:-1, message}}; a reason of only spaces, such as
      // "  ", yields defaultMessage instead.
      return new JSONObject()
          .put("success", false)
          .put("data", new JSONObject()
              .put("error_code", -1)
              .put("message", (!StringsKt.isBlank(reason) ? reason : defaultMessage)));
    }
}
