/*
 * Contract for an ad that can be loaded, checked, shown and released.
 */
package app.ads;

public interface AdSource {
    void release();

    void show(AdListener listener);

    boolean isAvailable();

    void load();

    long getShownTime();
}
