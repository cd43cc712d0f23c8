/*
 * Checks that TitleComparator orders ResourceKey titles by the pinyin of the first character,
 * placing Chinese and Latin titles in one sequence and ignoring letter case.
 */
package utils;

import static org.junit.Assert.assertEquals;

import app.browser.listeners.TitleComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CorePinyinTest {
    @Test
    public void bookmarkTitlesSortByPinyinOfTheFirstCharacter() {
        List<ResourceKey> keys = new ArrayList<>();
        for (String title : new String[]{"中国新闻", "Cat", "北京", "apple"}) {
            // Each key gets a distinct URL built from the current list size, so no two keys are
            // equal by URL.
            keys.add(new ResourceKey(title, "https://x.test/" + keys.size(), "x.test", 0));
        }
        keys.sort(new TitleComparator());
        List<String> titles = new ArrayList<>();
        for (ResourceKey key : keys) {
            titles.add(key.name);
        }
        // zhong > cat > bei > apple
        assertEquals(Arrays.asList("apple", "北京", "Cat", "中国新闻"), titles);
    }
}
