/*
 * A package-private LazyValue whose compute step returns EasyApp.getObserverHub().
 */
package app.network;

import main.EasyApp;

import utils.LazyValue;

final class ObserverHubHolder extends LazyValue {
    @Override
    protected final Object compute() {
        // Supplies the app's observer hub as this lazy value.
        return EasyApp.getObserverHub();
    }
}
