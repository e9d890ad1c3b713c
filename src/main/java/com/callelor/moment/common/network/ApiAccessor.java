/*
 * Exposes the shared ServiceCreator singleton as an interface constant named Companion.
 */
package com.callelor.moment.common.network;

public interface ApiAccessor {
    ServiceCreator Companion = ServiceCreator.INSTANCE;
}
