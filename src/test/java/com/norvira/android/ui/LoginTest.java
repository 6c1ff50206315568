/*
 * Robolectric tests of the login screen in MainActivity. A good login starts the dashboard, stores
 * the user id and lets the feed load. The remember box keeps only the email. Field checks run in
 * order (empty email, malformed email, short password) and are shown as EditText errors before any
 * request. A wrong password leaves LoginFragment in place, and an unverified account switches to
 * the verification fragment, whose resend link sends one verification mail.
 */
package com.norvira.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.norvira.android.AppTest;
import com.norvira.android.R;
import com.norvira.android.activities.DashboardActivity;
import com.norvira.android.activities.MainActivity;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.ui.fragments.login.LoginFragment;
import com.norvira.android.ui.fragments.login.LoginVerificationFragment;

public class LoginTest extends AppTest {

    @Test
    public void loginOpensTheDashboardWithTheFeed() {
        MainActivity main = login("budi@norvira.example", "rahasia123");
        Intent next = nextStarted(main);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // A successful login stores this account's user id, 1, in preferences; 0 means no one is
        // logged in.
        assertEquals(1, PreferenceStore.getUserId(main));

        DashboardActivity dashboard = start(DashboardActivity.class, next);
        ListView feed = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                dashboard.findViewById(R.id.listFeeds)).getRefreshableView();
        // More than one feed item means the feed fetch finished and filled the adapter.
        waitUntil(() -> feed.getAdapter().getCount() > 1);
        assertTrue(feed.getAdapter().getCount() > 1);
    }

    /** "Biarkan saya tetap masuk" keeps the email for the next visit, and not the password. */
    @Test
    public void rememberedLoginKeepsTheEmailAndNotThePassword() {
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.btnMasuk);
        type(main, R.id.txtEmail, "budi@norvira.example");
        type(main, R.id.txtPassword, "rahasia123");
        click(main, R.id.btnCheckIngat);
        click(main, R.id.btnMasuk);
        // Consuming the started intent confirms the login completed before the saved login data is
        // read.
        nextStarted(main);
        assertEquals("budi@norvira.example", PreferenceStore.getLoginData(main).getEmail());
        // The password is kept as an empty string, not null.
        assertEquals("", PreferenceStore.getLoginData(main).getPassword());
    }

    private static String error(MainActivity main, int id) {
        // String.valueOf turns a missing error into the text "null" instead of failing, so a wrong
        // field shows up as a plain mismatch.
        return String.valueOf(((EditText) main.findViewById(id)).getError());
    }

    @Test
    public void loginChecksTheFieldsAndShowsTheWrongPasswordMessage() {
        // An empty email fails validation before any request, so the error is already set when
        // login returns.
        MainActivity main = login("", "rahasia123");
        assertEquals(main.getString(R.string.email_req_alert), error(main, R.id.txtEmail));

        // Without a dot after the @, the address is rejected as invalid.
        type(main, R.id.txtEmail, "budi@norvira");
        click(main, R.id.btnMasuk);
        assertEquals(main.getString(R.string.email_invalid_alert), error(main, R.id.txtEmail));

        type(main, R.id.txtEmail, "budi@norvira.example");
        type(main, R.id.txtPassword, "abc");
        click(main, R.id.btnMasuk);
        // min_char_alert is a format string filled with 4; "abc" has three characters, one short.
        assertEquals(String.format(main.getString(R.string.min_char_alert), 4), error(main, R.id.txtPassword));

        type(main, R.id.txtPassword, "salah1234");
        click(main, R.id.btnMasuk);
        String wrong = main.getString(R.string.login_conn_error_msg);
        waitUntil(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));
        // After the failed request the login fragment is still the one shown.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainerBody) instanceof LoginFragment);
        assertEquals(0, PreferenceStore.getUserId(main));
        // The account's MobileToken still reads token-budi, so the failed attempt wrote no new
        // token.
        assertEquals("token-budi", store.userByEmail("budi@norvira.example").get("MobileToken").getAsString());
    }

    @Test
    public void unverifiedLoginOpensTheVerificationScreenWhichResendsTheMail() {
        MainActivity main = login("andi@norvira.example", "andi1234");
        String unverified = main.getString(R.string.user_unverified);
        waitUntil(() -> unverified.equals(ShadowToast.getTextOfLatestToast()));
        // The switch to the verification fragment runs on the looper after the toast, so idle() is
        // needed before checking the container.
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainerBody)
                instanceof LoginVerificationFragment);

        click(main, R.id.txtResend);
        String sent = main.getString(R.string.verification_mail_sent);
        waitUntil(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one mail with subject Verification went to the account, from the single resend.
        assertEquals(1, store.mailsTo("andi@norvira.example", "Verification").size());
    }
}
