/*
 * Declares two callbacks that take a Task and an int, the second also taking a boolean flag.
 */
package app.scheduling;

import app.tasks.Task;

public interface TaskListener
{
    void notifyStart(Task task, int i);

    void notifyFinish(Task task, int i, boolean master);
}
