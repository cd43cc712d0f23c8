/*
 * Runnable that posts the task it was built with to EventBus each time it runs.
 */
package utils;

import main.Task;

final class DispatchRunnable implements Runnable {
    final Object target;

    DispatchRunnable(Task task) {
        target = task;
    }

    @Override
    public final void run() {
        EventBus.post(target);
    }
}
