/*
 * Builds a one-element Feature array once at class load and also exposes that same element as its
 * own constant.
 */
package app.model;

import com.google.android.gms.common.Feature;

public final class AppSetConstants {
    public static final Feature APP_SET_ID_FEATURE;
    public static final Feature[] FEATURES;

    static {
        Feature feature;
        FEATURES = new Feature[]{feature = new Feature("app_set_id", 1L)};
        APP_SET_ID_FEATURE = feature;
    }
}
