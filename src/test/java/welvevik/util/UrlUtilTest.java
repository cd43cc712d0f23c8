/*
 * Checks, under Robolectric, how UrlUtil.normalizeUrl turns typed address-bar text into a URL
 * string or null.
 */
package welvevik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlUtilTest {
    @Test
    public void typedTextIsNormalizedAsTheAddressBarNeeds() {
        assertEquals("http://example.com/a", UrlUtil.INSTANCE.normalizeUrl("example.com/a"));
        assertEquals("https://example.com", UrlUtil.INSTANCE.normalizeUrl("https://example.com"));
        // A dotless host, text with a space, and localhost even with a scheme each yield null.
        assertNull(UrlUtil.INSTANCE.normalizeUrl("localhost"));
        assertNull(UrlUtil.INSTANCE.normalizeUrl("two words"));
        assertNull(UrlUtil.INSTANCE.normalizeUrl("https://localhost/"));
    }
}
