/*
 * Declares no members; SdkTaskCreator implements it, ExecutorTaskRunner keeps one.
 */
package tasks;

public interface TaskCreator {
}
