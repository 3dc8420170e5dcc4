/*
 * Only nests Factory, built through its one no-argument constructor.
 */
package tracking;

public class AdTracker {
    public static class Factory {
        public Factory() {
        }
    }
}
