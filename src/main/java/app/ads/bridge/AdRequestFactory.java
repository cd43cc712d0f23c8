/*
 * Turns an AdRequestSnapshot into a zzl by filling its 24 constructor arguments in the same order
 * that AdRequestParcelCreator fills them from parcel ids 1 to 24. Values come from the snapshot's
 * getters, and unset or unused positions get fixed defaults such as -1 or null.
 */
package app.ads.bridge;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.internal.client.j0_2;
import com.google.android.gms.ads.internal.client.zzl;
import com.google.android.gms.internal.ads.h30;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

public final class AdRequestFactory {
    public static final AdRequestFactory INSTANCE = new AdRequestFactory();


    protected AdRequestFactory() {
    }

    public static zzl createAdRequestParcel(Context context, AdRequestSnapshot adRequestSnapshot) {
        // Stays -1 when no birthday was set; otherwise it holds the Date's epoch milliseconds.
        long birthdayMillis = -1;
        Date birthday = adRequestSnapshot.getBirthday();
        if (birthday != null) {
            birthdayMillis = birthday.getTime();
        }

        int gender = adRequestSnapshot.getGender();
        List keywords = null;
        Set keywordSet = adRequestSnapshot.getKeywords();
        // An empty keyword set is passed as null, not as an empty list. A non-empty set becomes an
        // unmodifiable copy whose order is the HashSet's iteration order.
        if (!keywordSet.isEmpty()) {
            keywords = Collections.unmodifiableList(new ArrayList<>(keywordSet));
        }
        boolean isTestDevice = adRequestSnapshot.isTestDevice(context);
        Bundle adMobExtras = adRequestSnapshot.getAdMobExtras();
        Context applicationContext = context.getApplicationContext();
        // Remains null when getApplicationContext returns null, and in that case neither
        // ClientUtils.prepare nor h30.n runs.
        String callerInfo = null;
        if (applicationContext != null) {
            String packageName = applicationContext.getPackageName();
            ClientUtils.prepare();
            callerInfo = h30.n(Thread.currentThread().getStackTrace(), packageName);
        }
        boolean forceTesting = adRequestSnapshot.isForceTesting();
        j0_2.d().a();
        // Clamps anything below -1 to -1; for example, -5 becomes -1, while 0 and 1 pass through
        // unchanged.
        int childDirectedTag = Math.max(adRequestSnapshot.getChildDirectedTag(), -1);
        // Picks whichever of the two candidates ContentRatingComparator ranks highest.
        String maxValue = (String) Collections.max(Arrays.asList(new String[]{null, ""}), ContentRatingComparator.INSTANCE);
        ArrayList mediationConfigs = adRequestSnapshot.getMediationConfigs();

        // contentUrls is always an unmodifiable list copy, even when empty, unlike keywords.
        return new zzl(8, birthdayMillis, adMobExtras, gender, keywords,
                isTestDevice, childDirectedTag, false, null, null,
                null, null, adRequestSnapshot.getMediationExtras(), adRequestSnapshot.getCustomEventExtras(),
                Collections.unmodifiableList(new ArrayList<>(adRequestSnapshot.getContentUrls())), null, callerInfo,
                forceTesting, null, -1, maxValue, mediationConfigs,
                adRequestSnapshot.getHttpTimeout(), null);
    }

}
