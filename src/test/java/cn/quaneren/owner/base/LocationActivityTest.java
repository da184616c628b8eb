/*
 * Tests the page's getLocation and searchNearby calls. The LocationManager shadow supplies a GPS
 * fix and GeocoderShadow supplies three named places, and each answer comes back as a JavaScript
 * call loaded on the home page. Setup logs in and opens the main screen before every test. The
 * places are cleared after every test because GeocoderShadow.places is static and shared across
 * all tests.
 */
package cn.quaneren.owner.base;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Locale;

import cn.quaneren.owner.AppRule;
import cn.quaneren.owner.GeocoderShadow;
import cn.quaneren.owner.activity.MainActivity;
import cn.quaneren.owner.fragment.WebFragment;
import cn.quaneren.owner.helper.SharedPrefsHelper;

import static org.junit.Assert.assertEquals;

/** getLocation and searchNearby from the page. */
@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {
    @Rule
    public AppRule app = new AppRule();

    private WebFragment page;

    /**
     * Each place gets the same city and an address line of the district followed by its name.
     */
    private static Address place(String name, double latitude, double longitude) {
        Address address = new Address(Locale.CHINA);
        address.setFeatureName(name);
        address.setLocality("上海市");
        address.setAddressLine(0, "上海市黄浦区" + name);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }

    @Before
    public void deviceHasAFix() throws Exception {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        Shadows.shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // From the fix these lie about 70 m, 790 m and 7.3 km away, so a 1500 m radius keeps the
        // first two.
        GeocoderShadow.places.add(place("人民广场便利店", 31.2310, 121.4740));
        GeocoderShadow.places.add(place("南京路便利店", 31.2350, 121.4800));
        GeocoderShadow.places.add(place("浦东便利店", 31.2400, 121.5500));
        app.login("owner", "abc123");
        page = app.pages(AppRule.start(MainActivity.class, new Intent()), 3).get(0);
    }

    @After
    public void forgetPlaces() {
        GeocoderShadow.places.clear();
    }

    /**
     * Parses the JSON out of a URL shaped like javascript:cb('{...}');, skipping "javascript:" (11
     * characters) plus the callback name plus "('" (2 characters), and dropping the closing "');"
     * (3 characters).
     */
    private JsonObject answer(String callback) {
        app.waitFor(callback, () -> AppRule.loaded(page).startsWith("javascript:" + callback + "("));
        String url = AppRule.loaded(page);
        return JsonParser.parseString(url.substring(callback.length() + 13, url.length() - 3)).getAsJsonObject();
    }

    @Test
    public void getLocationAnswersWithTheFixAndCity() {
        page.getLocation("{\"callback\":\"onLocation\"}");
        JsonObject location = answer("onLocation");
        assertEquals(31.2304, location.get("latitude").getAsDouble(), 1e-6);
        assertEquals(121.4737, location.get("longitude").getAsDouble(), 1e-6);
        assertEquals("上海市", location.get("city").getAsString());
        assertEquals("上海市", SharedPrefsHelper.getValue("location_city"));
    }

    @Test
    public void searchNearbyKeepsThePlacesInsideTheRadius() {
        page.searchNearby("{\"callback\":\"onNearby\",\"keyword\":\"便利店\",\"radius\":\"1500\",\"pageCapacity\":\"5\"}");
        JsonObject result = answer("onNearby");
        assertEquals(2, result.get("totalPoiNum").getAsInt());
        // The closest place comes first.
        assertEquals("人民广场便利店", result.getAsJsonArray("allPoi").get(0).getAsJsonObject().get("name").getAsString());

        // With a page capacity of 1, one place is expected.
        page.searchNearby("{\"callback\":\"onFew\",\"keyword\":\"便利店\",\"radius\":\"0\",\"pageCapacity\":\"1\"}");
        assertEquals(1, answer("onFew").get("totalPoiNum").getAsInt());
    }

    @Test
    public void noFixAnswersFailure() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With no last known fix, the page gets the string 'failure' instead of JSON.
        Shadows.shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        page.getLocation("{\"callback\":\"onLocation\"}");
        app.waitFor("failure", () -> "javascript:onLocation('failure');".equals(AppRule.loaded(page)));
    }
}
