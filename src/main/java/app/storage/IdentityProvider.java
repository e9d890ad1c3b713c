/*
 * Declares five String getters: two tokens, a session key, getDid and a user id.
 */
package app.storage;

public interface IdentityProvider {
    String getAccessToken();
    String getRefreshToken();
    String getSessionKey();
    String getDid();
    String getUserId();
}
