/*
 * Forwards writes to a DataSink. On close, it sets entry.aay under the owner's lock so only the
 * first close goes on; that close closes the sink and then calls entry.a.aalz(), which is skipped
 * if super.close throws.
 */
package okhttp3;

import stream.DataSink;
import stream.ForwardingDataSink;

public final class adm_2 extends ForwardingDataSink {
    public final acuf_2 aalz;
    public final acuf_2.aay_2 aaod;

    public adm_2(acuf_2 owner, acuf_2.aay_2 entry, DataSink sink) {
        super(sink);
        this.aalz = owner;
        this.aaod = entry;
    }

    @Override
    public final void close() {
        acuf_2 owner = this.aalz;
        acuf_2.aay_2 entry = this.aaod;
        synchronized (owner) {
            if (entry.aay) {
                return;
            }
            entry.aay = true;
        }
        super.close();
        this.aaod.a.aalz();
    }
}
