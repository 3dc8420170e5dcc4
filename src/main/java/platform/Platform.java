/*
 * Declares no members; AndroidPlatform implements it and VungleApiClient holds one.
 */
package platform;

public interface Platform {
}
