// Stand-in for Play services' GooglePlayServicesUtilLight as app.dialog.PlayServicesUtil extends it: the served
// class (play-services-basement) has no public constructor, so the copy cannot extend it. Only what the copy uses.
package com.google.android.gms.common;

public class c_2 {
}
