/*
 * Robolectric tests of SukaNorviraActivity, the card screen where each shown person is liked or
 * disliked. Each judgement becomes a mutualLikes row in the store. At the end of the list the
 * screen restarts itself and offers to continue with Facebook friends. Liking a friend not yet on
 * the app opens Facebook's request dialog, and the judgement is stored once the dialog reports
 * success. One test checks that the screen writes the device location to the user's row. The tap
 * helper advances the main looper so each card's slide finishes before the next check.
 */
package com.norvira.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import java.util.Arrays;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.norvira.android.AppTest;
import com.norvira.android.R;
import com.norvira.android.activities.DashboardActivity;
import com.norvira.android.activities.SukaNorviraActivity;

public class SukaNorviraTest extends AppTest {

    /** From the start: login, the dashboard, the right menu's "Suka" row. */
    private SukaNorviraActivity openCards(String email, String password) {
        DashboardActivity dashboard = start(DashboardActivity.class, nextStarted(login(email, password)));
        ListView options = (ListView) dashboard.findViewById(R.id.listOptions);
        // Row 4 of the dashboard's options opens the card screen. The view, position and id are
        // all passed for that row.
        options.performItemClick(options.getAdapter().getView(4, null, options), 4, 4);
        Intent cards = nextStarted(dashboard);
        assertEquals(SukaNorviraActivity.class.getName(), cards.getComponent().getClassName());
        return start(SukaNorviraActivity.class, cards);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a button and lets its 500 ms slide run to its end. */
    private static void tap(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
        // Eight steps of 100 ms, 800 ms in all, run every task due within the 500 ms slide with
        // time to spare.
        for (int k = 0; k < 8; k++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private List<Map<String, Object>> judgements() {
        // One row per like or dislike, in the order they were made.
        return store.rows("mutualLikes");
    }

    @Test
    public void likeAndDislikeCardByCardThenAskForFacebookFriends() {
        SukaNorviraActivity cards = openCards("budi@norvira.example", "rahasia123");
        waitUntil(() -> text(cards, R.id.sukaNorviraFirstName).equals("Siti"));
        assertEquals("Rahayu", text(cards, R.id.sukaNorviraLastName));
        // The age depends on today's date, so only its "N tahun" form is checked.
        assertTrue(text(cards, R.id.sukaNorviraAge).matches("\\d+ tahun"));
        assertEquals("Mendaki Gunung", text(cards, R.id.sukaNorviraInterest1));
        assertTrue(((android.widget.ImageView) cards.findViewById(R.id.imageSuka)).getDrawable() != null);

        tap(cards, R.id.buttonSuka);
        waitUntil(() -> text(cards, R.id.sukaNorviraFirstName).equals("Dewi"));
        waitUntil(() -> judgements().size() == 1);
        // The judged user's id is stored as the string "2", and Like as a boolean.
        assertEquals("2", judgements().get(0).get("BeingViewedUserID"));
        assertEquals(Boolean.TRUE, judgements().get(0).get("Like"));

        tap(cards, R.id.buttonTidakSuka);
        waitUntil(() -> text(cards, R.id.sukaNorviraFirstName).equals("Rina"));
        tap(cards, R.id.buttonTidakSuka);
        // Three judgements: Siti liked, Dewi and Rina disliked, so the third has Like false.
        waitUntil(() -> judgements().size() == 3);
        assertEquals(Boolean.FALSE, judgements().get(2).get("Like"));

        // The end of the list: the screen comes back and asks about Facebook friends.
        SukaNorviraActivity again = start(SukaNorviraActivity.class, nextStarted(cards));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        assertTrue(((TextView) ask.findViewById(R.id.text_title)).getText().toString().startsWith("Limit pencarian sudah habis"));
    }

    @Test
    public void theCardScreenSendsTheDeviceLocation() {
        DashboardActivity dashboard = start(DashboardActivity.class, nextStarted(login("budi@norvira.example", "rahasia123")));
        // Permissions and an enabled GPS provider are set up before the card screen opens, so it
        // can read the simulated fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) dashboard.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-7.2575);
        here.setLongitude(112.7521);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);

        ListView options = (ListView) dashboard.findViewById(R.id.listOptions);
        options.performItemClick(options.getAdapter().getView(4, null, options), 4, 4);
        start(SukaNorviraActivity.class, nextStarted(dashboard));
        // The coordinates are written to the first users row as strings with the same digits.
        waitUntil(() -> "-7.2575".equals(budi().get("Latitude")));
        assertEquals("112.7521", budi().get("Longitude"));
    }

    private Map<String, Object> budi() {
        // Returns the first users row, which this test takes to be budi's.
        return store.rows("users").get(0);
    }

    /** Facebook's web dialog view inside a dialog. */
    private static WebView webViewIn(View v) {
        // Searches depth-first and returns the first WebView found, or null when the tree has
        // none.
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                WebView w = webViewIn(((ViewGroup) v).getChildAt(k));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    @Test
    public void goOnWithFacebookFriendsAndInviteOneNotYetOnTheApp() {
        nextStarted(login("siti@norvira.example", "siti1234"));
        // Opens an active Facebook session from a stored token with friend permissions, so the
        // friends list loads without a login screen.
        Session.openActiveSessionWithAccessToken(RuntimeEnvironment.getApplication(),
                AccessToken.createFromExistingAccessToken("fb-token-siti", null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                        Arrays.asList("email", "user_birthday", "friends_likes", "friends_birthday", "friends_relationships")), null);
        idle();
        // The intent the card screen sends itself at the end of its list; OK goes on with the Facebook friends.
        SukaNorviraActivity cards = start(SukaNorviraActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SukaNorviraActivity.class).putExtra("isSecondAndMore", true));
        // OK on the prompt switches the cards to Facebook friends, and Rudi Hartono is shown
        // first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> text(cards, R.id.sukaNorviraFirstName).equals("Rudi"));
        assertEquals("Hartono", text(cards, R.id.sukaNorviraLastName));
        assertTrue(text(cards, R.id.sukaNorviraAge).matches("\\d+ tahun"));

        tap(cards, R.id.buttonSuka);
        // Liking a friend not on the app opens a WebDialog instead of storing the judgement right
        // away.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof WebDialog);
        WebView request = webViewIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        String asked = shadowOf(request).getLastLoadedUrl();
        // The loaded URL must target the app-request dialog for id 100007. The URL doubles as the
        // failure message.
        assertTrue(asked, asked.contains("dialog/apprequests") && asked.contains("to=100007"));
        // Facebook answers: the request was sent.
        shadowOf(request).getWebViewClient().shouldOverrideUrlLoading(request, "fbconnect://success?request=5550001&to%5B0%5D=100007");
        // The success redirect is handed to the dialog's WebViewClient. Idling lets its completion
        // run, which shows "Sukses" and moves to the next card.
        idle();
        assertEquals("Sukses", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> text(cards, R.id.sukaNorviraFirstName).equals("Bayu"));
        waitUntil(() -> judgements().size() == 1);
        assertEquals("100007", judgements().get(0).get("BeingViewedUserID"));
        // The judgement keeps the Facebook id as a string, and UserType is compared as the Double
        // 1.0.
        assertEquals(1.0, judgements().get(0).get("UserType"));
    }
}
