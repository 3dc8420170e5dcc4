/*
 * Has no fields or methods; AdLoader keeps one as given.
 */
package com.vungle.warren;

public class LoadSettings {
}
