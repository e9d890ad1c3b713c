package okhttp3;

import stream.BufferedDataSource;

public final class bgkz_2 extends bg_2 {
    public final axqc_2 a;
    public final long aalz;
    public final BufferedDataSource aaod;

    public bgkz_2(axqc_2 type, long length, BufferedDataSource source) {
        this.a = type;
        this.aalz = length;
        this.aaod = source;
    }

    @Override
    public final long contentLength() {
        return this.aalz;
    }

    @Override
    public final axqc_2 contentType() {
        return this.a;
    }

    @Override
    public final BufferedDataSource source() {
        return this.aaod;
    }
}
