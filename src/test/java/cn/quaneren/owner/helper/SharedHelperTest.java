/*
 * Tests copyToClipboard and downloadImage as the page calls them, on the first page of a logged-in
 * main screen. Copying puts the content into the clipboard as a URI and shows a toast. Downloading
 * writes one non-empty .jpg under Android/cn/quaneren/owner in external storage, and a missing
 * file gives the network-error toast.
 */
package cn.quaneren.owner.helper;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cn.quaneren.owner.AppRule;
import cn.quaneren.owner.activity.MainActivity;
import cn.quaneren.owner.fragment.WebFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** copyToClipboard and downloadImage from the page. */
@RunWith(RobolectricTestRunner.class)
public class SharedHelperTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Logs in and opens MainActivity each time, so each test calls it once.
     */
    private WebFragment openPage() throws Exception {
        app.login("owner", "abc123");
        return app.pages(AppRule.start(MainActivity.class, new Intent()), 3).get(0);
    }

    @Test
    public void copyToClipboard() throws Exception {
        openPage().copyToClipboard("{\"content\":\"https://api.server.example:12702/pages/shop.html?tab=orders\"}");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The content is stored as the first clip item's URI, not as plain text.
        assertEquals("https://api.server.example:12702/pages/shop.html?tab=orders", clipboard.getPrimaryClip().getItemAt(0).getUri().toString());
        assertEquals("已复制到剪切板", AppRule.toast());
    }

    @Test
    public void downloadImageSavesToTheGalleryFolder() throws Exception {
        openPage().downloadImage("{\"url\":\"https://api.server.example:12702/files/head.png\"}");
        app.waitFor("saved", () -> "已保存到手机相册".equals(AppRule.toast()));
        File folder = new File(Environment.getExternalStoragePublicDirectory("Android"), "cn/quaneren/owner");
        File[] saved = folder.listFiles();
        // Exactly one file is expected, so the folder must start empty for this test.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
    }

    @Test
    public void aMissingImageIsTold() throws Exception {
        openPage().downloadImage("{\"url\":\"https://api.server.example:12702/files/none.png\"}");
        app.waitFor("told", () -> "网络异常，请稍后重试".equals(AppRule.toast()));
    }
}
