/*
 * Base for collectors that keeps the context and status listener passed at construction in final
 * fields.
 */
package device.monitor;

import android.content.Context;

import app.status.Marker;

public abstract class BaseCollector {
    public final Context context;
    public final Marker listener;

    public BaseCollector(Context context, Marker listener) {
        this.context = context;
        this.listener = listener;
    }
}
