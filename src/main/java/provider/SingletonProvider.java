/*
 * One method that hands out an untyped object, so any cast is up to the caller.
 */
package provider;

/**
 * Supplies one object on request (the provider/providers/app.provider names are this one type).
 */
public interface SingletonProvider {
    Object get();
}
