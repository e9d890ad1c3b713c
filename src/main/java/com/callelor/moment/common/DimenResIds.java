/*
 * Holds one named int id, textSize15, as a non-final public static field.
 */
package com.callelor.moment.common;

public abstract class DimenResIds {
  public static int textSize15 = 2131166353;
}
