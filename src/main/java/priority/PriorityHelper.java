/*
 * Has no members; ExecutorTaskRunner keeps one fixed at construction.
 */
package priority;

public class PriorityHelper {
}
