/*
 * Tests WebViewHandler.verifyAndBuildParameter, which adds the stored token and the device-os
 * parameter to page URLs. Values already present in the URL are kept and not repeated, except a
 * token of "null", which is replaced with the stored token. A bare trailing "?" gets no stray "&",
 * and a javascript: URL keeps its start.
 */
package cn.quaneren.owner.handler;

import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.quaneren.owner.AppRule;
import cn.quaneren.owner.helper.SharedPrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The common query parameters added to a page's URL. */
@RunWith(RobolectricTestRunner.class)
public class WebViewHandlerTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void addsWhatIsMissingAndKeepsWhatIsGiven() {
        SharedPrefsHelper.putValue("token", "t1");
        Uri plain = Uri.parse(WebViewHandler.verifyAndBuildParameter("https://h.example/p.html"));
        assertEquals("t1", plain.getQueryParameter("token"));
        assertEquals("Android", plain.getQueryParameter("device-os"));
        assertEquals("/p.html", plain.getPath());

        // A token already in the query wins over the stored one and appears only once.
        Uri given = Uri.parse(WebViewHandler.verifyAndBuildParameter("https://h.example/p.html?token=mine&a=1"));
        assertEquals("mine", given.getQueryParameter("token"));
        assertEquals("1", given.getQueryParameter("a"));
        assertEquals(1, given.getQueryParameters("token").size());

        String emptied = WebViewHandler.verifyAndBuildParameter("https://h.example/p.html?token=null&a=1");
        assertEquals("t1", Uri.parse(emptied).getQueryParameter("token"));
        assertFalse(emptied, emptied.contains("token=null"));

        // A URL ending in "?" must get its parameters without producing "?&".
        String ending = WebViewHandler.verifyAndBuildParameter("https://h.example/p.html?");
        assertTrue(ending, ending.startsWith("https://h.example/p.html?") && !ending.contains("?&"));
        assertEquals("javascript:f();", WebViewHandler.verifyAndBuildParameter("javascript:f();").substring(0, 15));
    }
}
