/*
 * ResponseBody that returns the media type, length and BufferedSource given at construction,
 * unchanged, from contentType, contentLength and source. It does no reading or counting of its
 * own, so contentLength reports only what the caller passed.
 */
package okhttp3;

import okio.BufferedSource;

public final class bgkz_2 extends ResponseBody {
    public final MediaType a;
    public final long aalz;
    public final BufferedSource aaod;

    public bgkz_2(MediaType type, long length, BufferedSource source) {
        this.a = type;
        this.aalz = length;
        this.aaod = source;
    }

    @Override
    public final long contentLength() {
        return this.aalz;
    }

    @Override
    public final MediaType contentType() {
        return this.a;
    }

    @Override
    public final BufferedSource source() {
        return this.aaod;
    }
}
