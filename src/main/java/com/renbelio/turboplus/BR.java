/*
 * Holds a single int constant, _all, equal to zero, and nothing else.
 */
package com.renbelio.turboplus;

public class BR {
  public static final int _all = 0;
}
