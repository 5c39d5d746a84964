package app.tasks;

/**
 * The outcome of a finished task, as handed to a TaskContinuation.
 */
public interface TaskResult {
}
