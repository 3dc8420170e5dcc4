/*
 * Has no members; AdLoader and StoragePolicy each keep a reference.
 */
package com.vungle.warren;

public class SdkSettings {
}
