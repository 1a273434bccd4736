/*
 * Checks the nearby-companies screen. The device's position comes from a last known GPS fix set by
 * the test, and the user's home comes from a saved profile. The screen lists companies within a
 * chosen distance, shows them on a map and opens a company's posts. Tests reach the screen either
 * from the home list's entry or by launching it directly, and one test replaces the backend's
 * reply for the search path to exercise a failure.
 */
package com.example.jczp;

import static com.example.jczp.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.jczp.company.NearbyCompany;
import com.example.jczp.map.Company_map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NearbyCompanyTest {
    /**
     * Kept from setup so a test can replace a path's reply with breakPath.
     */
    private com.example.backend.Backend backend;

    @Before
    public void backend() throws Exception { backend = freshBackend(); }

    /** The device stands in 烟台开发区, about 7 km from 富华电子. */
    private static void locateInYantai() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.50);
        fix.setLongitude(121.30);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The home screen's "附近企业" entry, once the job list has laid out its header rows. */
    private static View nearbyEntry(Activity host) throws Exception {
        assertTrue(waitUntil(() -> host.findViewById(R.id.post_5_layout) != null));
        return host.findViewById(R.id.post_5_layout);
    }

    /**
     * Builds "name distance;" for each row, so a one-row list reads like "烟台富华电子有限公司 7.00千米;" and
     * an empty list gives an empty string.
     */
    private static String names(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            sb.append(((TextView) row.findViewById(R.id.company_name_text)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.company_distance_text)).getText()).append(';');
        }
        return sb.toString();
    }

    @Test
    public void companiesNearMeWithinTheChosenDistanceAndOnTheMap() throws Exception {
        locateInYantai();
        Activity host = launch(ZT_host.class, new Intent()).get();
        nearbyEntry(host).performClick();
        NearbyCompany nearby = (NearbyCompany) follow();
        final ListView list = (ListView) nearby.findViewById(R.id.company_list);
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 1));
        // The distance is computed from the fix, so only its shape is asserted: 6 or 7, a point,
        // two decimals, then 千米. The listed text doubles as the failure message.
        assertTrue(names(list), names(list).matches("烟台富华电子有限公司 [67]\\.\\d\\d千米;"));
        PostSearchTest.tapItem(nearby, R.id.company_list, 0);
        Intent row = nextIntent();
        assertEquals(Good_company_post.class.getName() + " 1 富华电子",
                row.getComponent().getClassName() + " " + row.getStringExtra("id") + " " + row.getStringExtra("company_name"));

        tap(nearby, R.id.requirement_button);
        ((SeekBar) nearby.findViewById(R.id.distance_progress)).setProgress(5);
        assertEquals("5千米", ((TextView) nearby.findViewById(R.id.distance_text)).getText().toString());
        tap(nearby, R.id.yes_button);
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 0));
        assertEquals(View.GONE, nearby.findViewById(R.id.distance_layout).getVisibility());

        tap(nearby, R.id.location_button);
        Company_map map = (Company_map) follow();
        // The map column is child 0 of child 0 of the map view, and it holds six children once
        // loaded.
        final ViewGroup column = (ViewGroup) ((ViewGroup) ((ViewGroup) map.findViewById(R.id.map)).getChildAt(0)).getChildAt(0);
        assertTrue(waitUntil(() -> column.getChildCount() == 6));
        column.getChildAt(1).performClick();
        // Clicking child 1 inserts an info view at index 2 that names the company and its four
        // posts.
        View info = column.getChildAt(2);
        assertEquals("烟台富华电子有限公司", ((TextView) info.findViewById(R.id.short_name_text)).getText().toString());
        assertEquals("普工、质检员、操作工、装卸工等4个岗位", ((TextView) info.findViewById(R.id.post_text)).getText().toString());
        info.performClick();
        Intent posts = nextIntent();
        assertEquals(Good_company_post.class.getName(), posts.getComponent().getClassName());
        assertEquals("1", posts.getStringExtra("id"));
        assertEquals("富华电子", posts.getStringExtra("company_name"));
        column.performClick();
        assertEquals(6, column.getChildCount());
        column.getChildAt(1).performClick();
        // A click on the column itself leaves six children, and clicking child 1 again brings the
        // count to seven.
        assertEquals(7, column.getChildCount());
    }

    @Test
    public void aFailedSearchClosesTheLoadingBoxAndAWholeDistanceShows() throws Exception {
        locateInYantai();
        String path = "/app/rest/api/recruitment/find_nearby_customers";
        // A real reply is fetched first and its first company's distance is set to 7000, so the
        // reply served later is known exactly.
        JSONObject near = post(path, new JSONObject().put("lat", "37.50").put("lng", "121.30").put("radius", "20000"));
        near.getJSONArray("goodCustomers").getJSONObject(0).put("distance", 7000);
        // A 500 with an empty body makes the first search fail: the screen shows 网络连接不可用 and
        // closes its loading dialog.
        backend.breakPath(path, 500, "");
        NearbyCompany nearby = launch(NearbyCompany.class, new Intent()).get();
        assertTrue(waitUntil(() -> "网络连接不可用".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        backend.breakPath(path, 200, near.toString());
        tap(nearby, R.id.yes_button);
        final ListView list = (ListView) nearby.findViewById(R.id.company_list);
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 1));
        // The whole value 7000 is shown as 7.00千米, the kilometre value with two decimals.
        assertEquals("烟台富华电子有限公司 7.00千米;", names(list));
    }

    /** The signed-in user's home, saved as User_base_info saves it, then the session restored as Start does. */
    private static void signInWithHomeInQingdao() throws Exception {
        // Uses its own login token to save the home at longitude 120.39, latitude 36.30, then
        // signs in through signIn as that user.
        JSONObject login = post("/app/rest/api/login/", new JSONObject().put("phone", "13800000002").put("password", "123456").put("flag", "0"));
        post("/app/rest/api/save_basic_info", new JSONObject().put("login_token", login.getString("login_token"))
                .put("longitude", "120.39").put("latitude", "36.30"));
        signIn("13800000002", "123456");
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_text)).getText().toString();
    }

    @Test
    public void homeStaysKnownWhenTheScreenIsOpenedAgain() throws Exception {
        locateInYantai();
        signInWithHomeInQingdao();
        Activity host = launch(ZT_host.class, new Intent()).get();
        nearbyEntry(host).performClick();
        // Built by hand rather than launched, so the same controller can later deliver a second
        // intent to this activity instance through newIntent.
        ActivityController<NearbyCompany> c = Robolectric.buildActivity(NearbyCompany.class, nextIntent()).setup();
        final ListView list = (ListView) c.get().findViewById(R.id.company_list);
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 1));
        nearbyEntry(host).performClick();
        // The second entry tap's intent reaches the already open screen. Choosing home afterwards
        // must still use the Qingdao home, so a single company near it is listed.
        c.newIntent(nextIntent());
        tap(c.get(), R.id.requirement_button);
        tap(c.get(), R.id.distance_home_layout);
        tap(c.get(), R.id.yes_button);
        assertTrue(waitUntil(() -> names(list).startsWith("青岛海润食品有限公司 ")));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void withoutAFixTheScreenAsksForTheHomeOrTheLocation() throws Exception {
        // No location permission or fix is set here, and the user is signed out.
        NearbyCompany nearby = launch(NearbyCompany.class, new Intent()).get();
        settle();
        tap(nearby, R.id.distance_home_layout);
        // With no saved home, choosing home asks for one, and its OK opens User_base_info.
        assertEquals("请设置家的地址", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.id_ok).performClick();
        settle();
        assertEquals(User_base_info.class.getName(), nextIntent().getComponent().getClassName());

        signInWithHomeInQingdao();
        nearby = launch(NearbyCompany.class, new Intent()).get();
        settle();
        tap(nearby, R.id.distance_here_layout);
        tap(nearby, R.id.yes_button);
        // With a home but no permission or fix, choosing here and confirming raises the
        // location-permission dialog, which is then cancelled.
        assertEquals("定位失败请开启定位权限", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.id_cancel).performClick();
    }
}
