// Stand-in for a Play services class (play-services-base, not served) that the ad SDK copy names: only what it calls.
package com.google.android.gms.signin.internal;

import java.util.ArrayList;

/** A parcel of a string and a string list. */
public final class zag {
    public zag(String name, ArrayList values) {
    }
}
