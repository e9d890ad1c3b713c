package okhttp3;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

/**
 * The SYSTEM lookup: asks the platform resolver for every address of the host. A null host is
 * reported as an unknown host rather than resolved to the loopback address.
 */
public final class ao_2 implements aoy_2 {
    @Override
    public final List lookup(String host) throws UnknownHostException {
        if (host == null) {
            throw new UnknownHostException("hostname == null");
        }
        try {
            return Arrays.asList(InetAddress.getAllByName(host));
        } catch (NullPointerException e) {
            UnknownHostException unknown = new UnknownHostException("Broken system behaviour for dns lookup of " + host);
            unknown.initCause(e);
            throw unknown;
        }
    }
}
