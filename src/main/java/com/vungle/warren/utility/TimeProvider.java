/*
 * Declares no members; SessionDataManager and AndroidPlatform each hold one.
 */
package com.vungle.warren.utility;

public interface TimeProvider {
}
