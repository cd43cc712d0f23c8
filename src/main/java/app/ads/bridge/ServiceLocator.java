/*
 * Holds one eagerly created qk, e_2 and uk for the whole process, built once when the class loads.
 * The static getters return those same instances on every call, so all callers share their state.
 */
package app.ads.bridge;

import com.google.android.gms.internal.ads.qk;
import com.google.android.gms.internal.ads.uk;

public final class ServiceLocator {
    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private final qk qkInstance;
    private final com.google.android.gms.internal.ads.e_2 adMobInstance;
    private final uk flagsInstance;

    public static qk getQk() {
        return INSTANCE.qkInstance;
    }

    public static void initAdMob() {
        com.google.android.gms.internal.ads.e_2 adMob = INSTANCE.adMobInstance;
    }

    public static uk getFlags() {
        return INSTANCE.flagsInstance;
    }

    protected ServiceLocator() {
        this.qkInstance = new qk();
        this.adMobInstance = new com.google.android.gms.internal.ads.e_2(0);
        this.flagsInstance = new uk();
    }
}
