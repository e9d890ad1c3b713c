/*
 * Implements IdentityProvider with all five getters returning null, so callers must null-check
 * every value it reports.
 */
package app.storage;

public class NullIdentity implements IdentityProvider {

    @Override
    public final String getAccessToken() {
        return null;
    }

    @Override
    public final String getRefreshToken() {
        return null;
    }

    @Override
    public final String getSessionKey() {
        return null;
    }

    @Override
    public final String getDid() {
        return null;
    }

    @Override
    public final String getUserId() {
        return null;
    }
}
