/*
 * Robolectric tests of Facebook sign-in and of inviting Facebook friends. Because the SDK's login
 * screen cannot run, facebookLogin presses the button, answers the login request with a cancelled
 * result, and then opens the SDK session directly with a test token. The fake store then decides
 * whether a new account is created or an existing member is found. The tests check which screen
 * opens next, what ends up in PreferenceStore, and which invitation rows are written.
 * forgetFacebook runs after every test and again before each login, because the SDK and the
 * broadcast manager keep state in statics for the whole JVM.
 */
package com.norvira.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.LoginActivity;
import com.facebook.Session;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.norvira.android.AppTest;
import com.norvira.android.R;
import com.norvira.android.activities.DashboardActivity;
import com.norvira.android.activities.MainActivity;
import com.norvira.android.activities.ProfileActivity;
import com.norvira.android.app.FacebookActivity;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.ui.fragments.profile.ProfileAccountFragment;

public class FacebookTest extends AppTest {

    /**
     * No Facebook session, open or cached, and no listener of an earlier test's screens. The SDK keeps
     * its first context in a static, so the token it caches outlives the test that cached it, and the
     * one LocalBroadcastManager keeps the session listeners of screens that a test never destroys
     * (one process per run on a phone, one JVM for all tests here).
     */
    @After
    public void forgetFacebook() {
        Session s = Session.getActiveSession();
        (s != null ? s : new Session(RuntimeEnvironment.getApplication())).closeAndClearTokenInformation();
        Session.setActiveSession(null);
        idle();
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            // Setting the static singleton to null makes the next getInstance build a fresh
            // manager with no receivers.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test loudly instead of leaving stale listeners in place.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The Facebook button on the start screen. Facebook's login screen cannot run here: it comes back
     * empty, and the session then opens through the SDK with the token it would have given.
     */
    private MainActivity facebookLogin(String token) {
        // The cleanup also runs here because @After only runs once a test has ended, and the
        // button must start from a state with no session.
        forgetFacebook();
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.authButton);
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The same start is also queued among the plain started activities, and it is taken off so
        // that nextStarted later returns what the session opening starts.
        shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        idle();
        // The session opens with the email and user_birthday permissions, which the account checks
        // below rely on.
        Session.openActiveSessionWithAccessToken(main, AccessToken.createFromExistingAccessToken(token,
                null, null, AccessTokenSource.WEB_VIEW, Arrays.asList("email", "user_birthday")), null);
        return main;
    }

    @Test
    public void facebookLoginCreatesTheAccountAndOpensTheProfileWizard() {
        MainActivity main = facebookLogin("fb-token-rudi");
        Intent next = nextStarted(main);
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        JsonObject u = store.userByEmail("rudi@fb.example");
        // A new account is expected to carry the Facebook id, the gender and the date of birth in
        // month/day/year form.
        assertEquals("100007", u.get("FB_UserId").getAsString());
        assertEquals("1", u.get("Gender").getAsString());
        assertEquals("03/15/1994", u.get("Dob").getAsString());
        // The preferences must hold the new account's id and token, since the following screens
        // read the user from them.
        assertEquals(u.get("UserId").getAsInt(), PreferenceStore.getUserId(main));
        assertEquals(u.get("MobileToken").getAsString(), PreferenceStore.getToken(main));
    }

    @Test
    public void facebookLoginOfAMemberFindsHerAccountAndOpensTheDashboard() {
        // The user count is read first so the test can show, at the end, that no second account
        // was made for an existing member.
        int users = store.rows("users").size();
        MainActivity main = facebookLogin("fb-token-siti");
        Intent next = nextStarted(main);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(main.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertEquals(users, store.rows("users").size());
        assertEquals(2, PreferenceStore.getUserId(main));
        assertEquals(store.user(2).get("MobileToken").getAsString(), PreferenceStore.getToken(main));
    }

    private static ListView invitees(FacebookActivity a) {
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.facebookFragmentContainer);
        // This returns null while the fragment or its view is still missing, so waitUntil keeps
        // polling instead of failing.
        return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.list);
    }

    /** The row shown at a position, laid out first when a layout is pending. */
    private static View row(ListView list, int position) {
        // getChildAt counts laid-out children rather than adapter positions, so this lookup only
        // matches a position while the list is scrolled to its top.
        if (list.getChildAt(position) == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
        }
        return list.getChildAt(position);
    }

    @Test
    public void inviteTickedFacebookFriendsFromTheWizard() {
        ProfileActivity profile = start(ProfileActivity.class, nextStarted(facebookLogin("fb-token-rudi")));
        // The wizard hands its arguments bundle from step to step; its account step.
        ProfileAccountFragment account = new ProfileAccountFragment();
        // The step is given an arguments bundle because the wizard passes that bundle between
        // steps.
        account.setArguments(new Bundle());
        profile.getSupportFragmentManager().beginTransaction().replace(R.id.profileFragmentContainer, account).commit();
        // The commit is applied at once so that btnFacebook exists before it is clicked.
        profile.getSupportFragmentManager().executePendingTransactions();
        idle();

        click(profile, R.id.btnFacebook);
        Intent next = nextStarted(profile);
        assertEquals(FacebookActivity.class.getName(), next.getComponent().getClassName());
        FacebookActivity facebook = start(FacebookActivity.class, next);
        waitUntil(() -> invitees(facebook) != null && invitees(facebook).getAdapter().getCount() == 3);
        // The test also waits until the Facebook profile stored in the preferences carries the new
        // account's email.
        waitUntil(() -> "rudi@fb.example".equals(PreferenceStore.getFacebookUser(facebook).getEmail()));
        ListView list = invitees(facebook);
        assertEquals("Siti Rahayu", ((TextView) row(list, 0).findViewById(R.id.lblName)).getText().toString());
        assertEquals("Maya Sari", ((TextView) row(list, 2).findViewById(R.id.lblName)).getText().toString());

        // Only rows 1 and 2 are ticked, so exactly those two friends' emails are expected, in row
        // order.
        row(list, 1).findViewById(R.id.chkSelect).performClick();
        row(list, 2).findViewById(R.id.chkSelect).performClick();
        click(facebook, R.id.btnKirimUndangan);
        waitUntil(() -> facebook.getString(R.string.invitation_sent_alert_msg).equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, Object>> sent = store.rows("invitations");
        assertEquals(2, sent.size());
        assertEquals("joko.susilo@facebook.com", sent.get(0).get("Email"));
        assertEquals("mayasari@facebook.com", sent.get(1).get("Email"));
        assertEquals("Facebook", sent.get(1).get("Type"));
        // The value is read as a Number because the stored row may hold the id as any numeric
        // type.
        assertEquals(store.userByEmail("rudi@fb.example").get("UserId").getAsInt(), ((Number) sent.get(1).get("UserId")).intValue());
    }
}
