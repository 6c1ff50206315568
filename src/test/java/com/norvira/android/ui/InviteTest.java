/*
 * Robolectric tests for the invite step of the profile wizard. Each test logs in, mounts the
 * account fragment through accountStep, and presses a source button (mail or Twitter) that fills
 * an invitee list. It then ticks rows, sends, and checks the toast and the rows written to the
 * test's store. The helpers login, start, click, waitUntil, idle and finishWebCalls come from
 * AppTest. invitees and row read whatever fragment and rows the container currently holds.
 */
package com.norvira.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.norvira.android.AppTest;
import com.norvira.android.R;
import com.norvira.android.activities.ProfileActivity;
import com.norvira.android.ui.fragments.profile.ProfileAccountFragment;

public class InviteTest extends AppTest {

    /** A first login opens the profile wizard; its account step. */
    private ProfileActivity accountStep() {
        // A first login with this account starts ProfileActivity rather than the dashboard;
        // nextStarted yields the intent the login screen fired.
        Intent wizard = nextStarted(login("rina@norvira.example", "rina1234"));
        assertEquals(ProfileActivity.class.getName(), wizard.getComponent().getClassName());
        ProfileActivity profile = start(ProfileActivity.class, wizard);
        // The wizard hands its arguments bundle from step to step.
        ProfileAccountFragment account = new ProfileAccountFragment();
        account.setArguments(new android.os.Bundle());
        profile.getSupportFragmentManager().beginTransaction().replace(R.id.profileFragmentContainer, account).commit();
        // commit alone only queues the replace; executing it here builds the fragment's view
        // before the test reads it, and idle() then runs work the fragment posted to the main
        // looper.
        profile.getSupportFragmentManager().executePendingTransactions();
        idle();
        return profile;
    }

    /**
     * Returns null while no fragment or view is present, so every waitUntil condition checks for
     * null before touching the adapter.
     */
    private static ListView invitees(ProfileActivity a) {
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.profileFragmentContainer);
        return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.list);
    }

    /** The row shown at a position, laid out first when a layout is pending. */
    private static android.view.View row(ListView list, int position) {
        // A ListView has no child views until a layout pass. Measuring at an exact 480x800 and
        // laying out creates them, and the child index matches the adapter position while the list
        // is scrolled to the top.
        if (list.getChildAt(position) == null) {
            list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
        }
        return list.getChildAt(position);
    }

    @Test
    public void inviteTickedGmailContacts() {
        ProfileActivity profile = accountStep();
        click(profile, R.id.btnMail);
        // invitees is called twice because the fragment in the container can change between
        // checks; the condition holds once the mail contacts have loaded, three of them.
        waitUntil(() -> invitees(profile) != null && invitees(profile).getAdapter().getCount() == 3);
        ListView list = invitees(profile);
        // Sending with nothing ticked is refused with the select-friend toast, so no invitation
        // exists yet.
        click(profile, R.id.btnKirimUndangan);
        assertEquals(profile.getString(R.string.select_friend_alert_msg), ShadowToast.getTextOfLatestToast());
        assertEquals("Lina Marlina", ((TextView) row(list, 0).findViewById(R.id.lblName)).getText().toString());
        assertEquals("hendra.g@gmail.example", ((TextView) row(list, 1).findViewById(R.id.lblEmail)).getText().toString());

        // The result is discarded; the call only makes sure a layout has given the third row a
        // view before its checkbox is clicked.
        row(list, 2);
        row(list, 0).findViewById(R.id.chkSelect).performClick();
        row(list, 2).findViewById(R.id.chkSelect).performClick();
        android.view.View ticked = row(list, 0); // scrolled away and back: bound to another contact, then to its own
        // Binding position 1 into the view that was ticked for position 0, then rebinding it to 0,
        // mimics recycling. The checkbox passes only if the adapter restores each row's tick from
        // its own state, not from the reused view.
        list.getAdapter().getView(1, ticked, list);
        list.getAdapter().getView(0, ticked, list);
        assertTrue(((android.widget.CheckBox) ticked.findViewById(R.id.chkSelect)).isChecked());
        click(profile, R.id.btnKirimUndangan);
        waitUntil(() -> profile.getString(R.string.invitation_sent_alert_msg).equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, Object>> sent = store.rows("invitations");
        // Two ticks give two invitation rows, in list order: the first and the third contact.
        assertEquals(2, sent.size());
        assertEquals("lina.marlina@gmail.example", sent.get(0).get("Email"));
        assertEquals("yusuf.hakim@gmail.example", sent.get(1).get("Email"));
        assertEquals("Gmail", sent.get(1).get("Type"));
        // Besides the invitation row, a mail to the third contact is recorded.
        assertTrue(store.mails().stream().anyMatch(m -> "yusuf.hakim@gmail.example".equals(m.get("To"))));
    }

    @Test
    public void directMessageTickedTwitterFollowers() throws InterruptedException {
        ProfileActivity profile = accountStep();
        click(profile, R.id.btnTwitter);
        // The Twitter button signs in and loads the followers; three rows mean the list is ready.
        waitUntil(() -> invitees(profile) != null && invitees(profile).getAdapter().getCount() == 3);
        ListView list = invitees(profile);
        // Twitter lists the followers newest first; the screen sorts them by screen name.
        assertEquals("Ayu Lestari", ((TextView) row(list, 0).findViewById(R.id.lblName)).getText().toString());
        assertEquals("Bagus Prakoso", ((TextView) row(list, 1).findViewById(R.id.lblName)).getText().toString());
        assertEquals("Citra Dewi", ((TextView) row(list, 2).findViewById(R.id.lblName)).getText().toString());

        // Ticks the first and third rows after sorting; their screen names differ from the shown
        // names in case and spacing, as checked below.
        row(list, 0).findViewById(R.id.chkSelect).performClick();
        row(list, 2).findViewById(R.id.chkSelect).performClick();
        click(profile, R.id.btnKirimUndangan);
        waitUntil(() -> profile.getString(R.string.twitter_invitation_sent).equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, Object>> sent = store.rows("twitterMessages");
        assertEquals(2, sent.size());
        assertEquals("AyuLestari", sent.get(0).get("recipient_screen_name"));
        assertEquals("citradewi", sent.get(1).get("recipient_screen_name"));
        // The stored number compares equal only as a Double, the type the store's rows hold
        // numbers in.
        assertEquals(7001.0, sent.get(1).get("sender_id"));
        assertEquals(profile.getString(R.string.twitter_msg_link), sent.get(1).get("text"));

        // Ayu has stopped following: her message is refused, Citra's still goes, and the screen says it failed.
        long ayu = ((Number) sent.get(0).get("recipient_id")).longValue();
        // Removing this follower's row makes the service refuse the next message to them.
        store.table("twitterFollowers").removeIf(f -> f.get("follower_id").getAsLong() == ayu);
        // Third send with the same two ticks: one message is refused and one stored as the third
        // row, and a single failure is enough to show the error toast.
        click(profile, R.id.btnKirimUndangan);
        waitUntil(() -> profile.getString(R.string.error_on_send_invitation_alert_msg).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("citradewi", store.rows("twitterMessages").get(2).get("recipient_screen_name"));

        // Rina leaves the list while the messages go: the result reaches a screen that is gone.
        click(profile, R.id.btnKirimUndangan);
        // Waits up to ten seconds of wall time for the fourth stored message. The send runs off
        // the main thread, and its result waits on the main looper, which this loop never runs.
        for (long end = System.currentTimeMillis() + 10000; store.rows("twitterMessages").size() < 4 && System.currentTimeMillis() < end; )
            Thread.sleep(20); // the main looper waits, so the result is not shown yet
        // The fragment is popped before its pending result is delivered; finishWebCalls then runs
        // that result against a screen that is gone.
        profile.getSupportFragmentManager().popBackStackImmediate();
        finishWebCalls();
        // Still four rows: delivering the late result neither failed the test nor sent anything
        // again.
        assertEquals(4, store.rows("twitterMessages").size());
    }

    /** The first Twitter sign-in is kept: a later visit lists the followers without signing in again. */
    @Test
    public void twitterSignInIsKeptForTheNextVisit() {
        ProfileActivity profile = accountStep();
        click(profile, R.id.btnTwitter);
        waitUntil(() -> invitees(profile) != null && invitees(profile).getAdapter().getCount() == 3);
        // The first sign-in saved the account's Twitter user name in preferences.
        assertEquals("rinakartika", com.norvira.android.app.PreferenceStore.getTwitterUserName(profile));
        profile.getSupportFragmentManager().popBackStackImmediate();
        idle();

        click(profile, R.id.btnTwitter);
        waitUntil(() -> invitees(profile) != null && invitees(profile).getAdapter().getCount() == 3);
        // After two visits there is a single token row, of type access, so the second listing
        // reused the kept sign-in instead of adding another token.
        List<Map<String, Object>> tokens = store.rows("twitterTokens");
        assertEquals(1, tokens.size());
        assertEquals("access", tokens.get(0).get("type"));
    }
}
