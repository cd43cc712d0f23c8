/*
 * Orders strings by their position in RequestConfig.orderedValues, which is read again on every
 * compare. INSTANCE is the only instance, because the constructor is private.
 */
package app.ads.bridge;

import adconfig.RequestConfig;

import java.util.Comparator;
import java.util.List;

public final class ContentRatingComparator implements Comparator {
    public static final ContentRatingComparator INSTANCE = new ContentRatingComparator();

    @Override
    public final int compare(Object o1, Object o2) {
        String str1 = (String) o1;
        String str2 = (String) o2;
        // With orderedValues [x, y, z], compare(z, x) is 2 - 0 = 2, so z sorts after x. indexOf
        // scans the list on every compare.
        List orderList = RequestConfig.orderedValues;
        // Strings missing from orderedValues get index -1, so they sort before every listed
        // string.
        return orderList.indexOf(str1) - orderList.indexOf(str2);
    }

    private ContentRatingComparator() {
    }
}
