package okhttp3;

/**
 * The NONE authenticator: it never answers a challenge, so the call gives up on the 401/407
 * response as it is.
 */
public final class aalz_2 implements aay_2 {
    @Override
    public final Request acuf(Route target, Response response) {
        return null;
    }
}
