/*
 * Captures an AdRequestBuilder's primitive fields by value and its collections by reference,
 * giving the read-only view that AdRequestFactory turns into a zzl. Sets are wrapped with
 * Collections.unmodifiableSet, which blocks writes through the snapshot but still shows later
 * changes to the builder. The bundles and the mediation list are the builder's own objects.
 * isTestDevice combines this request's test ids with those of the shared RequestConfig.
 */
package app.ads.bridge;

import android.content.Context;
import android.os.Bundle;

import adconfig.RequestConfig;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.internal.client.j0_2;
import com.google.android.gms.internal.ads.h30;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Set;

public final class AdRequestSnapshot {
    private final Date birthday;
    private final ArrayList mediationConfigs;
    private final int gender;

    private final Set keywords;
    private final Bundle mediationExtras;

    private final int childDirectedTag;

    private final Set testDeviceIds;
    private final Bundle customEventExtras;
    private final Set contentUrls;
    private final boolean forceTesting;

    private final int httpTimeout;

    public AdRequestSnapshot(AdRequestBuilder builder) {
        this.birthday = AdRequestBuilder.getBirthday(builder);
        this.mediationConfigs = AdRequestBuilder.getMediationConfigs(builder);
        this.gender = AdRequestBuilder.getGender(builder);
        this.keywords = Collections.unmodifiableSet(AdRequestBuilder.getKeywords(builder));
        this.mediationExtras = AdRequestBuilder.getMediationExtras(builder);
        Collections.unmodifiableMap(AdRequestBuilder.getCustomTargeting(builder));
        this.childDirectedTag = AdRequestBuilder.getChildDirectedTag(builder);
        this.testDeviceIds = Collections.unmodifiableSet(AdRequestBuilder.getTestDeviceIds(builder));
        this.customEventExtras = AdRequestBuilder.getCustomEventExtras(builder);
        this.contentUrls = Collections.unmodifiableSet(AdRequestBuilder.getContentUrls(builder));
        this.forceTesting = AdRequestBuilder.getForceTesting(builder);
        this.httpTimeout = AdRequestBuilder.getHttpTimeout(builder);
    }

    @Deprecated
    public final int getGender() {
        return gender;
    }

    public final int getHttpTimeout() {
        return httpTimeout;
    }

    public final int getChildDirectedTag() {
        return childDirectedTag;
    }

    public final Bundle getCustomEventExtras() {
        return customEventExtras;
    }

    /**
     * Returns the bundle that addAdMobExtras stored under the AdMobAdapter class name, or null if
     * none was added.
     */
    public final Bundle getAdMobExtras() {
        String adapterName = AdMobAdapter.class.getName();
        return mediationExtras.getBundle(adapterName);
    }

    public final Bundle getMediationExtras() {
        return mediationExtras;
    }

    @Deprecated
    public final Date getBirthday() {
        return birthday;
    }

    /**
     * Returns a fresh copy on each call, so callers can change the list without touching the
     * builder's list.
     */
    public final ArrayList getMediationConfigs() {
        return new ArrayList<>(mediationConfigs);
    }

    public final Set getContentUrls() {
        return contentUrls;
    }

    public final Set getKeywords() {
        return keywords;
    }

    @Deprecated
    public final boolean isForceTesting() {
        return forceTesting;
    }

    /**
     * Returns true when the id from h30.r(context) is in this request's test ids or in the test
     * ids of the RequestConfig from j0_2.d().a(); the local set is checked first.
     */
    public final boolean isTestDevice(Context context) {
        RequestConfig config = j0_2.d().a();

        ClientUtils.prepare();

        String deviceId = h30.r(context);
        return testDeviceIds.contains(deviceId) || config.getTestDeviceIds().contains(deviceId);
    }
}
