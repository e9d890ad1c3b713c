/*
 * Marker interface that declares no methods.
 */
package util.hex;

public interface HexCodec {
}
