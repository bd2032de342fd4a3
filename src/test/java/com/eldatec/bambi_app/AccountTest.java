/*
 * Robolectric tests of the account screens against the ServiceStub server that Host starts:
 * requesting a code, signing in, setting a new password and the offline path. Each test opens a
 * screen, fills fields with type, clicks, and then calls waitFor until Volley's answer shows up as
 * a toast or the screen finishes. follow then opens whatever screen was started next. The
 * assertions check field errors, whether the button or the progress bar is visible, the email kept
 * in shared preferences and the password the service now holds.
 */
package com.eldatec.bambi_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.eldatec.bambi_app.controller.Confirm;
import com.eldatec.bambi_app.controller.Get_code_act;
import com.eldatec.bambi_app.controller.Menu_utama;
import com.eldatec.bambi_app.controller.Sign_in;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends Host {
    /**
     * Account the tests expect stubs/data.json to hold; sign-in with it succeeds only with the
     * password used in signInAcceptsTheRightPasswordOnly.
     */
    private static final String EMAIL = "toko.maju@example.com";

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Turns the field's error into a String, or null when none is set, so it compares directly
     * with the null entries in the case tables.
     */
    private static String error(Activity screen, int id) {
        CharSequence error = ((EditText) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Does not wait after the click, so callers that expect a server answer follow up with
     * waitFor.
     */
    private static void signIn(Sign_in screen, String email, String pass) {
        type(screen, R.id.sign_email, email);
        type(screen, R.id.sign_pass, pass);
        screen.findViewById(R.id.btnsign).performClick();
    }

    @Test
    public void getCodePostsEmailSavesItAndToastsServerText() {
        Get_code_act screen = open(Get_code_act.class);
        type(screen, R.id.label_email, EMAIL);
        screen.findViewById(R.id.btn_email).performClick();
        // The progress bar shows right after the click, before any answer, because the click only
        // queues the request.
        assertTrue(shown(screen, R.id.progress));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Kode telah dikirim ke " + EMAIL, ShadowToast.getTextOfLatestToast());
        assertEquals(EMAIL, savedEmail());
        // After the code request the service no longer holds the sign-in password for this
        // account, so the request reset it on the server side.
        assertNotEquals("rahasia1", service.password(EMAIL));
        // Once the toast has arrived, the button is back and the progress bar is hidden.
        assertTrue(shown(screen, R.id.btn_email));
        assertFalse(shown(screen, R.id.progress));
    }

    @Test
    public void getCodeGoesToSignInWithSavedEmailOrByPpass() {
        Get_code_act first = open(Get_code_act.class);
        // ppass finishes the screen and starts Sign_in even when no email is saved.
        first.findViewById(R.id.ppass).performClick();
        assertTrue(first.isFinishing());
        follow(first, Sign_in.class);

        // With an email already saved, Get_code_act finishes as soon as it opens and passes the
        // email to Sign_in, which shows it in sign_email.
        saveEmail(EMAIL);
        Get_code_act again = open(Get_code_act.class);
        assertTrue(again.isFinishing());
        Sign_in signIn = follow(again, Sign_in.class);
        assertEquals(EMAIL, ((EditText) signIn.findViewById(R.id.sign_email)).getText().toString());
    }

    @Test
    public void signInShowsSlidePageOnlineAndReloadPageOffline() {
        Sign_in online = open(Sign_in.class);
        assertEquals(online.getString(R.string.link_slide),
                shadowOf((WebView) online.findViewById(R.id.slideView2)).getLastLoadedUrl());

        ConnectivityManager cm = (ConnectivityManager) online.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next Sign_in finishes at once and starts ReloadPage, whose
        // reload button leads back to Sign_in.
        shadowOf(cm).setActiveNetworkInfo(null);
        Sign_in offline = open(Sign_in.class);
        assertTrue(offline.isFinishing());
        ReloadPage reload = follow(offline, ReloadPage.class);

        reload.findViewById(R.id.reload).performClick();
        assertTrue(reload.isFinishing());
        follow(reload, Sign_in.class);
    }

    @Test
    public void signInChecksStopAtTheFirstFailingFieldAndSendNothing() {
        // Each row holds email, password, expected email error and expected password error. When
        // the email is refused, the password error stays null. A 5-character password is refused
        // for length.
        String[][] cases = {
            {"", "rahasia1", "Isikan Email Dengan Benar!", null},
            {"a@b.co.id", "rahasia1", "Isikan Email Dengan Benar!", null},
            {EMAIL, "", null, "Isikan Password Dengan Benar!"},
            {EMAIL, "rahas", null, "Password kurang dari 6 karakter!"},
        };
        for (String[] c : cases) {
            Sign_in screen = open(Sign_in.class);
            signIn(screen, c[0], c[1]);
            // The row's input serves as the assertion message, so a failure names its case.
            assertEquals(c[0], c[2], error(screen, R.id.sign_email));
            assertEquals(c[1], c[3], error(screen, R.id.sign_pass));
            // The button stays and the progress bar stays hidden, so no request was sent for any
            // row.
            assertTrue(shown(screen, R.id.btnsign));
            assertFalse(shown(screen, R.id.prgsign));
        }
    }

    @Test
    public void signInAcceptsTheRightPasswordOnly() {
        Sign_in screen = open(Sign_in.class);
        signIn(screen, EMAIL, "salah123");
        // The button hides while the request is out and comes back once the refusal arrives.
        assertFalse(shown(screen, R.id.btnsign));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Password salah", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(screen, R.id.btnsign));
        // A refused sign-in saves no email, so savedEmail returns its empty default.
        assertEquals("", savedEmail());

        signIn(screen, EMAIL, "rahasia1");
        // On success the screen finishes, saves the email and starts Lihat_menu.
        waitFor(screen::isFinishing);
        assertEquals("Login Sukses", ShadowToast.getTextOfLatestToast());
        assertEquals(EMAIL, savedEmail());
        follow(screen, Lihat_menu.class);
    }

    @Test
    public void lupakuOpensLupaaku() {
        Sign_in screen = open(Sign_in.class);
        screen.findViewById(R.id.lupaku).performClick();
        follow(screen, Lupaaku.class);
    }

    @Test
    public void confirmRefusesPasswordsInTheCodesOrder() {
        // Without a saved email, Confirm leaves at once, as
        // confirmWithoutSavedEmailOpensMenuAtOnce shows.
        saveEmail(EMAIL);
        // Each row trips a different check. A mismatch is reported even for long passwords, and
        // empty is reported before too short. Every error is set on newpass.
        String[][] cases = {
            {"rahasia2", "rahasia3", "Password Tidak Sama!"},
            {"", "", "Isikan Password Dengan Benar!"},
            {"abc", "abc", "Password Kurang Dari 6 Karakter!"},
        };
        for (String[] c : cases) {
            Confirm screen = open(Confirm.class);
            type(screen, R.id.newpass, c[0]);
            type(screen, R.id.conpass, c[1]);
            screen.findViewById(R.id.btnconf).performClick();
            assertEquals(c[2], error(screen, R.id.newpass));
            assertFalse(screen.isFinishing());
        }
        // None of the refused attempts reached the service, so the password is unchanged.
        assertEquals("rahasia1", service.password(EMAIL));
    }

    @Test
    public void confirmPostsTheNewPasswordAndOpensMenu() {
        saveEmail(EMAIL);
        Confirm screen = open(Confirm.class);
        type(screen, R.id.newpass, "baru1234");
        type(screen, R.id.conpass, "baru1234");
        screen.findViewById(R.id.btnconf).performClick();
        // The screen finishes only after the service answers, so this wait also covers the post.
        waitFor(screen::isFinishing);

        assertEquals("baru1234", service.password(EMAIL));
        follow(screen, Menu_utama.class);
    }

    @Test
    public void confirmWithoutSavedEmailOpensMenuAtOnce() {
        Confirm screen = open(Confirm.class);
        assertTrue(screen.isFinishing());
        follow(screen, Menu_utama.class);
    }

    @Test
    public void requestToStoppedServerTellsTheUserAndGivesTheButtonBack() throws Exception {
        Sign_in screen = open(Sign_in.class);
        // A stopped service makes the request fail and Volley's error path runs. The finally block
        // restarts the service because every test shares the static instance.
        service.stop();
        try {
            signIn(screen, EMAIL, "rahasia1");
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            service.start();
        }
        assertEquals("Koneksi ke server gagal, periksa jaringan Anda", ShadowToast.getTextOfLatestToast());
        // After the failure the button comes back and the progress bar hides, leaving the form
        // usable again.
        assertTrue(shown(screen, R.id.btnsign));
        assertFalse(shown(screen, R.id.prgsign));
    }
}
