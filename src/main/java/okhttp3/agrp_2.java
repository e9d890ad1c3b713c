/*
 * Callback pair: onFailure gets the Call and an IOException, and onResponse gets the Call and its
 * Response.
 */
package okhttp3;

import java.io.IOException;

public interface agrp_2 {
    void onFailure(Call call, IOException e);

    void onResponse(Call call, Response response);
}
