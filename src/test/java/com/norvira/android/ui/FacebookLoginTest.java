package com.norvira.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.LoginActivity;
import com.facebook.Session;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import com.norvira.android.AppTest;
import com.norvira.android.R;
import com.norvira.android.activities.MainActivity;
import com.norvira.android.activities.ProfileActivity;
import com.norvira.android.app.PreferenceStore;

public class FacebookLoginTest extends AppTest {

    @Test
    public void facebookLoginCreatesTheAccountAndOpensTheProfileWizard() {
        Session.setActiveSession(null);
        MainActivity main = start(MainActivity.class, null);

        // The Facebook button opens Facebook's login screen, which cannot run here: it comes back
        // empty, and the session then opens through the SDK with the token it would have given.
        click(main, R.id.authButton);
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        idle();
        Session.openActiveSessionWithAccessToken(main, AccessToken.createFromExistingAccessToken("fb-token-rudi",
                null, null, AccessTokenSource.WEB_VIEW, Arrays.asList("email", "user_birthday")), null);

        Intent next = nextStarted(main);
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        JsonObject u = store.userByEmail("rudi@fb.example");
        assertEquals("100007", u.get("FB_UserId").getAsString());
        assertEquals("1", u.get("Gender").getAsString());
        assertEquals("03/15/1994", u.get("Dob").getAsString());
        assertEquals(u.get("UserId").getAsInt(), PreferenceStore.getUserId(main));
        assertEquals(u.get("MobileToken").getAsString(), PreferenceStore.getToken(main));
        Session.setActiveSession(null);
    }
}
