package main;

/**
 * Base type of the events posted on utils.EventBus.
 */
public abstract class Task {
}
