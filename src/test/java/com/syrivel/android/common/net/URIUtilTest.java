package com.syrivel.android.common.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * URLs written in the content open as web pages even without a scheme.
 */
@RunWith(RobolectricTestRunner.class)
public class URIUtilTest {

    @Test
    public void aMissingSchemeMeansTheWeb() {
        assertEquals("http://www.example.org/a?b=1", URIUtil.parseUrl(" www.example.org/a?b=1 ").toString());
        assertEquals("https://example.org", URIUtil.parseUrl("https://example.org").toString());
        assertEquals("mailto:info@example.org", URIUtil.parseUrl("mailto:info@example.org").toString());
    }
}
