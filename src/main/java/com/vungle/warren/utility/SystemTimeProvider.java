/*
 * Implements TimeProvider, which declares no methods, so nothing is overridden.
 */
package com.vungle.warren.utility;

public class SystemTimeProvider implements TimeProvider {
}
