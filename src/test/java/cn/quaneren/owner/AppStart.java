/*
 * Finds the launcher activity through PackageManager and builds it with Robolectric. It then steps
 * the main looper in 100 ms slices. Three locals carry state across steps: activity is the current
 * screen, answered is the last permission request handled, and screens numbers the saved files. In
 * each step, a new permission request on the current activity is answered as all-granted. The next
 * started intent with a component replaces the current activity and is captured.
 */
package cn.quaneren.owner;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * The app's start (mvn -Pstart test, kept out of the test run): the backend stand-in running,
 * the application created from the manifest, the launcher activity started, and the main looper
 * run for some seconds of app time while its requests go to the stand-in. Permission requests are
 * allowed as a user would, each activity that the app starts is started in turn, and each screen
 * reached is saved as a PNG under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /**
     * 80 steps of 100 ms; the extra 500 ms after each new activity does not count toward this.
     */
    private static final long RUN_MILLIS = 8000;

    @Test
    public void start() throws Exception {
        // AppRule serves only as a helper here. Its before() is not run, and the backend is
        // started directly on the next line.
        AppRule app = new AppRule();
        app.backend = stub.backend.BackendServer.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first matching launcher activity; an empty match list throws.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Activity activity = startActivity(launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name));
        Object answered = null;
        int screens = 0;
        // Saves the first screen as 01-<activity name>.png.
        screens = save(activity, screens);
        for (long time = 0; time < RUN_MILLIS; time += 100) {
            app.idleFor(100);
            // Real sleep gives background threads, such as HTTP calls to the backend, time to post
            // their results onto the looper.
            Thread.sleep(20);
            ShadowActivity shadow = Shadows.shadowOf(activity);
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            // Compared by identity, so each request object is answered once, and a new request
            // object is answered again.
            if (request != null && request != answered) {
                answered = request;
                String[] asked = request.requestedPermissions;
                int requestCode = request.requestCode;
                int[] granted = new int[asked.length];
                // Every permission is reported as granted.
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                // Granted in the shadow application first, so permission checks made inside the
                // callback already succeed.
                Shadows.shadowOf(activity.getApplication()).grantPermissions(asked);
                activity.onRequestPermissionsResult(requestCode, asked, granted);
            }
            // Taking the intent consumes it, so only one is followed per step. Intents without a
            // component are skipped.
            Intent next = shadow.getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // From here on, permissions and intents are read from the new activity; the
                // previous one is left as it is.
                activity = startActivity(next);
                // Gives the new screen 500 ms of app time to load before capture.
                app.idleFor(500);
                screens = save(activity, screens);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity startActivity(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component name, so the cast is unchecked.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("started " + type.getSimpleName());
        // setup() runs create, start, resume and makes the activity visible, so the decor view is
        // laid out.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static int save(Activity activity, int index) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size. With the qualifiers above, 360x640 dp at xhdpi
        // is 720x1280 px.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Example: index 2 for MainActivity gives 03-MainActivity.png; the two-digit prefix keeps
        // files sorted.
        File file = new File("target/screens", String.format("%02d-%s.png", index + 1, activity.getClass().getSimpleName()));
        // Creates target/screens if needed before the file is opened.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + file.getPath());
        // Returns the next index for the caller to keep.
        return index + 1;
    }
}
