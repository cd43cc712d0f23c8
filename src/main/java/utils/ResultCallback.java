/*
 * Single-method callback interface receiving one result as an Object.
 */
package utils;

public interface ResultCallback {
    void onResult(Object result);
}
