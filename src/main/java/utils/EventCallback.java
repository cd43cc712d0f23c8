/*
 * Callback that EventBus.post queues and runs after the outermost post finishes.
 */
package utils;

public interface EventCallback {
    void invoke();
}
