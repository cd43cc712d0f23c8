/*
 * Collects ad request settings in mutable fields that AdRequestSnapshot later reads through the
 * package-private static getters. The getters return the live sets, maps and bundles, not copies,
 * so a snapshot keeps seeing changes made to this builder afterwards. Public adders and setters
 * fill the state, and a value of -1 in gender or childDirectedTag means that setter was never
 * called.
 */
package app.ads.bridge;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

public final class AdRequestBuilder {
    private Date birthday;
    private final HashSet keywords = new HashSet<>();
    private final Bundle mediationExtras = new Bundle();
    private final HashMap customTargeting = new HashMap<>();
    private final HashSet testDeviceIds = new HashSet<>();
    private final Bundle customEventExtras = new Bundle();
    private final HashSet contentUrls = new HashSet<>();
    private final ArrayList mediationConfigs = new ArrayList<>();
    /**
     * Both stay -1 until their setter runs; setTagForChildDirected maps true to 1 and false to 0.
     */
    private int gender = -1;
    private int childDirectedTag = -1;
    /**
     * Passed unchanged through the snapshot into the request that AdRequestFactory builds.
     */
    private int httpTimeout = 60000;
    private boolean forceTesting;

    /**
     * These static accessors give AdRequestSnapshot's constructor access to the private state
     * without public getters on the builder.
     */
    static boolean getForceTesting(AdRequestBuilder adRequestBuilder) {
        return adRequestBuilder.forceTesting;
    }

    static int getGender(AdRequestBuilder adRequestBuilder) {
        return adRequestBuilder.gender;
    }

    static int getHttpTimeout(AdRequestBuilder adRequestBuilder) {
        return adRequestBuilder.httpTimeout;
    }

    static int getChildDirectedTag(AdRequestBuilder adRequestBuilder) {
        return adRequestBuilder.childDirectedTag;
    }

    static Bundle getCustomEventExtras(AdRequestBuilder adRequestBuilder) {
        return adRequestBuilder.customEventExtras;
    }

    static Bundle getMediationExtras(AdRequestBuilder adRequestBuilder) {
        return adRequestBuilder.mediationExtras;
    }

    static Date getBirthday(AdRequestBuilder adRequestBuilder) {
        return adRequestBuilder.birthday;
    }

    static HashMap getCustomTargeting(AdRequestBuilder adRequestBuilder) {
        return adRequestBuilder.customTargeting;
    }

    static HashSet getContentUrls(AdRequestBuilder adRequestBuilder) {
        return adRequestBuilder.contentUrls;
    }

    static HashSet getKeywords(AdRequestBuilder adRequestBuilder) {
        return adRequestBuilder.keywords;
    }

    static HashSet getTestDeviceIds(AdRequestBuilder adRequestBuilder) {
        return adRequestBuilder.testDeviceIds;
    }

    static ArrayList getMediationConfigs(AdRequestBuilder adRequestBuilder) {
        return adRequestBuilder.mediationConfigs;
    }

    @Deprecated
    public final void setGender(int value) {
        gender = value;
    }

    @Deprecated
    public final void setForceTesting(boolean enabled) {
        forceTesting = enabled;
    }

    @Deprecated
    public final void setTagForChildDirected(boolean childDirected) {
        childDirectedTag = childDirected ? 1 : 0;
    }

    public final void addKeyword(String keyword) {
        // Adding the same keyword twice keeps one entry, because keywords is a HashSet.
        keywords.add(keyword);
    }

    /**
     * Stores the bundle under the AdMobAdapter class name and replaces any earlier one;
     * AdRequestSnapshot.getAdMobExtras reads it back with the same key.
     */
    public final void addAdMobExtras(Bundle bundle) {
        String adapterName = AdMobAdapter.class.getName();
        this.mediationExtras.putBundle(adapterName, bundle);
    }

    public final void addTestDevice(String deviceId) {
        testDeviceIds.add(deviceId);
    }

    /**
     * Removes that single literal id if it is present; a set without it is left unchanged.
     */
    public final void clearTestDevices() {
        testDeviceIds.remove("B3EEABB8EE11C2BE770B684D95219ECB");
    }

    @Deprecated
    public final void setBirthday(Date date) {
        birthday = date;
    }
}
