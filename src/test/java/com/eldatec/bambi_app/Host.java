/*
 * Base for the Robolectric tests. It starts one ServiceStub from stubs/data.json for the whole JVM
 * and resets its data and App's statics before every test. It also offers helpers to open screens,
 * follow started intents, read and write the saved email, and wait for Volley answers. Volley
 * delivers its answers on the main looper, which Robolectric runs only when idled, so waitFor
 * alternates idling the looper with real sleeps while network threads work.
 */
package com.eldatec.bambi_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.eldatec.bambi_app.model.Preferencedb;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.ServiceStub;

/**
 * What the tests share: the stand-in service, App's statics reset, and waiting for Volley's
 * answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
    /**
     * Static so the server starts once and is shared by every test class; later tests only reset
     * its data.
     */
    protected static ServiceStub service;

    @Before
    public void resetHost() throws IOException {
        if (service == null) {
            service = new ServiceStub(new File("stubs/data.json"));
            service.start();
        }
        service.reset();
        // App keeps these in statics that outlive a test in the same JVM, so each test starts with
        // no activity, header 0 and total 0.
        App.setAct(null);
        App.setId_header(0);
        App.setRetotal(0);
    }

    /** Lets answers still on their way arrive while this test's screens are alive. */
    @After
    public void settle() {
        for (int i = 0; i < 20; i++) {
            pause();
        }
    }

    /**
     * Advances the main looper by 10 ms of virtual time, then sleeps 10 ms of real time so
     * Volley's threads can finish and post their callbacks.
     */
    private static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static void waitFor(BooleanSupplier done) {
        // Checks the condition up to 400 times with about 10 ms of real sleep between checks,
        // roughly 4 seconds in all, then fails with timed out if it still does not hold.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            pause();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    protected static void saveEmail(String email) {
        // Uses the same app_reff file and SEMAIL key the screens read; commit writes
        // synchronously, so the next screen opened sees the email.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_reff", Context.MODE_PRIVATE)
                .edit().putString(Preferencedb.SEMAIL, email).commit();
    }

    protected static String savedEmail() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("app_reff", Context.MODE_PRIVATE)
                .getString(Preferencedb.SEMAIL, "");
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup drives the activity through create, start, resume and visible, so Web_page screens
        // have already called App.setAct.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    /** Opens the screen named by the package's launch intent, as a phone's launcher does. */
    protected static Activity launch() throws ClassNotFoundException {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.eldatec.bambi_app");
        // The launcher's intent is also passed as the activity's own intent.
        return open(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
    }

    /** Opens the screen that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Each call takes one intent off the shadow's queue, so repeated calls on one screen see
        // its started screens in order.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen was started", next != null);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // The new screen receives the exact intent that was started, extras included.
        return open(expected, next);
    }
}
