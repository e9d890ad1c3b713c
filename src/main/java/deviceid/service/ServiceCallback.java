/*
 * Empty interface returned by OpenDeviceIdClient.getCallback, with no methods.
 */
package deviceid.service;

public interface ServiceCallback {
}
