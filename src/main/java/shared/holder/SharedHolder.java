/*
 * Exposes one SharedState, created at class initialisation, as a constant.
 */
package shared.holder;

import shared.SharedState;

public final class SharedHolder {

    public static final SharedState instance = new SharedState();
}
