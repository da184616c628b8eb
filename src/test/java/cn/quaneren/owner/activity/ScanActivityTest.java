/*
 * Tests the scan flow: the page asks for a scan, the main screen starts ScanActivity for a result,
 * and ScanActivity requests the camera permission before adding its capture fragment. Its result
 * is then handed back to the main screen, which forwards it to the page's named callback as a
 * JavaScript call. openScan sets all of this up and answerPage delivers the result through the
 * shadow, using the same intent as the original request.
 */
package cn.quaneren.owner.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.king.zxing.CaptureFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import cn.quaneren.owner.AppRule;
import cn.quaneren.owner.R;
import cn.quaneren.owner.fragment.WebFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** openScan from the page: the scan screen's answer reaches the page callback. */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * These three fields are set by openScan and used later by answerPage and the assertions.
     */
    private MainActivity main;
    private WebFragment page;
    private ShadowActivity.IntentForResult request;

    private ScanActivity openScan() throws Exception {
        app.login("owner", "abc123");
        main = AppRule.start(MainActivity.class, new Intent());
        page = app.pages(main, 3).get(0);
        // The page names its callback "onScan", and the answer must come back under that name.
        page.openScan("{\"callback\":\"onScan\"}");
        request = Shadows.shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), request.intent.getComponent().getClassName());
        // Built from the captured intent, so the scan screen gets the same extras the main screen
        // sent.
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, request.intent).setup().get();
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(scan).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));
        // No capture fragment exists until the permission is answered.
        assertNull("no camera before the permission", scan.getSupportFragmentManager().findFragmentById(R.id.container));
        Shadows.shadowOf(scan.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // new int[1] holds a single 0, which is PERMISSION_GRANTED.
        scan.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[1]);
        app.idleFor(100);
        return scan;
    }

    private void answerPage(ScanActivity scan) {
        assertTrue(scan.isFinishing());
        Shadows.shadowOf(main).receiveResult(request.intent, Shadows.shadowOf(scan).getResultCode(), Shadows.shadowOf(scan).getResultIntent());
        app.idleFor(100);
    }

    /** A camera preview frame (NV21) showing a QR code of the text. */
    private static byte[] frame(String text, Camera.Size size) throws Exception {
        // Leaves a 10-pixel margin on each side; a 640x480 preview gives a side of 460.
        int side = Math.min(size.width, size.height) - 20;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 stores a full luminance plane followed by half as much interleaved chroma, so
        // 640x480 needs 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma; the luminance plane is overwritten below.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Module lookups are shifted by the 10-pixel margin, and pixels outside the code
                // stay white.
                boolean black = x >= 10 && y >= 10 && x - 10 < side && y - 10 < side && code.get(x - 10, y - 10);
                frame[y * size.width + x] = (byte) (black ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void aDecodedCodeReachesThePage() throws Exception {
        ScanActivity scan = openScan();
        CaptureFragment capture = (CaptureFragment) scan.getSupportFragmentManager().findFragmentById(R.id.container);
        Camera camera = Camera.open();
        // An all-zero, all-black frame decodes nothing, so the screen stays open.
        capture.onPreviewFrame(new byte[camera.getParameters().getPreviewSize().width * camera.getParameters().getPreviewSize().height * 3 / 2], camera);
        assertTrue(!scan.isFinishing());
        capture.onPreviewFrame(frame("order:20211201", camera.getParameters().getPreviewSize()), camera);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(scan).getResultCode());
        answerPage(scan);
        assertEquals("javascript:onScan(1,'order:20211201');", AppRule.loaded(page));
    }

    @Test
    public void anInterruptedPermissionRequestIsADenial() {
        // Built with no intent, since only the permission path is under test here.
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(scan).getLastRequestedPermission();
        // An empty grant array, which comes from an interrupted request, counts as a denial: the
        // screen finishes without adding a camera.
        scan.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[0]);
        assertTrue(scan.isFinishing());
        assertNull(scan.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    @Test
    public void otherReturnsData() throws Exception {
        ScanActivity scan = openScan();
        // This button returns code -1 with "data" instead of a scan.
        app.click(scan.findViewById(R.id.tv_other));
        answerPage(scan);
        assertEquals("javascript:onScan(-1,'data');", AppRule.loaded(page));
    }
}
