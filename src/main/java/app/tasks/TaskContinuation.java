/*
 * Maps a finished task's result to the next step's input.
 */
package app.tasks;

/**
 * Runs once a task has finished, with its result; returns what the next step gets.
 */
public interface TaskContinuation {
    Object apply(TaskResult result);
}
