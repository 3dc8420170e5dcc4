/*
 * Wraps one TaskRunner; Vungle.init requests it from the ServiceLocator.
 */
package com.vungle.warren;

import tasks.TaskRunner;

public class TaskDispatcher {
    private final TaskRunner taskRunner;

    public TaskDispatcher(TaskRunner taskRunner) {
        this.taskRunner = taskRunner;
    }
}
