package com.norvira.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

import com.facebook.Session;
import com.norvira.android.activities.MainActivity;
import com.norvira.android.app.ProfileCache;
import com.norvira.android.helpers.AttributeSet;

import webapi.Store;
import webapi.WebApiServer;

/**
 * Drives the app as a user would, against the web API stand-in, which starts once per JVM and goes
 * back to its seed before each test.
 */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

    protected Store store;

    @Before
    public void startServer() {
        store = WebApiServer.start().reset().store();
        AttributeSet.Constants.TOKEN_STRING = null;
        // As in a fresh process: no Facebook session and no local broadcast receivers. Robolectric
        // keeps an earlier test's activities resumed; their UiLifecycleHelpers, still registered in
        // the one LocalBroadcastManager, would add their callbacks to this test's session, and the
        // card screens among them would load their own lists into the shared SingletonModel.
        ReflectionHelpers.setStaticField(Session.class, "activeSession", null);
        ReflectionHelpers.setStaticField(Session.class, "staticContext", null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // The profile screens keep their picks in ProfileCache's statics.
        ProfileCache.activity = ProfileCache.groupType = ProfileCache.interestedIn = "";
        ProfileCache.pos1 = ProfileCache.pos2 = ProfileCache.pos3 = ProfileCache.pos4 = ProfileCache.pos5 = -1;
        ProfileCache.isPriceChecked = false;
        ProfileCache.minPricePos = ProfileCache.maxPricePos = 0;
        ProfileCache.selectedImagePath1 = ProfileCache.selectedImagePath2 = ProfileCache.selectedImagePath3 = "";
        ProfileCache.selectedImagePath4 = ProfileCache.selectedImageCoverPath = "";
        ProfileCache.isResume = ProfileCache.isEducationResume = ProfileCache.isJobResume = ProfileCache.isUserResume = false;
        ProfileCache.stateAdapter = ProfileCache.cityAdapter = null;
        ProfileCache.educationStateAdapter = ProfileCache.educationCityAdapter = ProfileCache.educationSchoolAdapter = null;
        ProfileCache.jobStateAdapter = ProfileCache.jobCityAdapter = ProfileCache.jobCompanyAdapter = null;
        ProfileCache.userStateAdapter = ProfileCache.userCityAdapter = null;
        ProfileCache.educationList = null;
        ProfileCache.jobList = null;
    }

    /**
     * Lets the web calls this test started answer before the next test begins: their replies belong to
     * this test's screens, and would otherwise start activities in the next one.
     */
    @After
    public void finishWebCalls() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 10000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            idle();
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Each test's screens send their web API calls over https.
        assertEquals(List.of(), store.rows("plainHttpCalls"));
    }

    /** Runs the main looper until the condition holds: web calls finish on their own threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue("no view " + a.getResources().getResourceEntryName(id), v != null);
        v.performClick();
        idle();
    }

    /** The next activity that a started, once it has been started. */
    protected static Intent nextStarted(Activity a) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return c.get();
    }

    /** The app from its start: MainActivity, "Masuk", the email and password, "Masuk". */
    protected MainActivity login(String email, String password) {
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.btnMasuk);
        type(main, R.id.txtEmail, email);
        type(main, R.id.txtPassword, password);
        click(main, R.id.btnMasuk);
        return main;
    }
}
