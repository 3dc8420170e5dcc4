/*
 * Only nests the one-method Callback that SdkTaskCreator keeps.
 */
package tasks;

public class ReconfigureTask {
    public interface Callback {
        void reconfigure();
    }
}
