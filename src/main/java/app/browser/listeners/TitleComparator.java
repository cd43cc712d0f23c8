/*
 * Sorts resource keys by the pinyin of only the first character of each name, using the default
 * locale's Collator, so names sharing a first character compare equal.
 */
package app.browser.listeners;

import java.text.Collator;
import java.util.Comparator;

import utils.PinyinUtils;
import utils.ResourceKey;

public final class TitleComparator implements Comparator<ResourceKey> {
    @Override
    public int compare(ResourceKey o1, ResourceKey o2) {
        PinyinUtils.init();
        // An empty name throws StringIndexOutOfBoundsException at charAt(0).
        String pinyin1 = PinyinUtils.getPinyin(o1.name.charAt(0)).pinyin;
        PinyinUtils.init();
        String pinyin2 = PinyinUtils.getPinyin(o2.name.charAt(0)).pinyin;
        return Collator.getInstance().compare(pinyin1, pinyin2);
    }
}
