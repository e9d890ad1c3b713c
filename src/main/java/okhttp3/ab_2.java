package okhttp3;

import java.io.IOException;

import stream.DataSource;
import stream.ForwardingDataSource;

public final class ab_2 extends ForwardingDataSource {
    public final acuf_2.a_2 a;

    public ab_2(DataSource source, acuf_2.a_2 entry) {
        super(source);
        this.a = entry;
    }

    @Override
    public final void close() throws IOException {
        // entry.a is closed before the wrapped source; an IOException from that first close skips
        // super.close().
        this.a.a.close();
        super.close();
    }
}
