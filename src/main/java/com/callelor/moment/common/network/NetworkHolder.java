/*
 * Provides one eagerly created NetworkHolder instance and carries no other behavior.
 */
package com.callelor.moment.common.network;

public final class NetworkHolder {
  public static final int $stable = 0;
  public static final NetworkHolder INSTANCE = new NetworkHolder();
}
