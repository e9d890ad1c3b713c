/*
 * Holds one package-visible PushApi instance, created when the class loads.
 */
package com.callelor.moment.common.push.api;

public final class PushApi {
  static final PushApi $$INSTANCE = new PushApi();
}
