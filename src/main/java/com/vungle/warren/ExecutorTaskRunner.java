/*
 * Implements TaskRunner by keeping a task creator, an executor, a priority helper and a network
 * provider, all fixed at construction. TaskDispatcher and DefaultAdComponentFactory each take a
 * TaskRunner.
 */
package com.vungle.warren;

import com.vungle.warren.utility.NetworkProvider;

import java.util.concurrent.Executor;

import priority.PriorityHelper;
import tasks.TaskCreator;
import tasks.TaskRunner;

public class ExecutorTaskRunner implements TaskRunner {
    private final TaskCreator taskCreator;
    private final Executor executor;
    private final PriorityHelper priorityHelper;
    private final NetworkProvider networkProvider;

    public ExecutorTaskRunner(
            TaskCreator taskCreator,
            Executor executor,
            PriorityHelper priorityHelper,
            NetworkProvider networkProvider) {
        this.taskCreator = taskCreator;
        this.executor = executor;
        this.priorityHelper = priorityHelper;
        this.networkProvider = networkProvider;
    }
}
