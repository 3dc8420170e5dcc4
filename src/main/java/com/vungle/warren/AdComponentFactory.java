/*
 * Declares no members; DefaultAdComponentFactory implements it.
 */
package com.vungle.warren;

public interface AdComponentFactory {
}
