/*
 * Declares no members; ExecutorTaskRunner implements it, TaskDispatcher holds one.
 */
package tasks;

public interface TaskRunner {
}
