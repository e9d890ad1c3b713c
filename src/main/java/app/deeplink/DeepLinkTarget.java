/*
 * Interface with no methods; DeepLinkDefaults casts values of this type to apc.
 */
package app.deeplink;

public interface DeepLinkTarget {
}
