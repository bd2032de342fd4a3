/*
 * Tests for the main menu and the WebView screens. The first test checks that each menu icon
 * starts its screen and that back asks before closing. The second opens every Web_page subclass,
 * checks its URL, its JavaScript setting and its WebCheck bridge, then fetches the URL over HTTP
 * to show the service returns an HTML page there. The third calls WebCheck's callbacks directly
 * and reads what the WebView loaded.
 */
package com.eldatec.bambi_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;

import com.eldatec.bambi_app.controller.Lihatweb;
import com.eldatec.bambi_app.controller.Menu_utama;
import com.eldatec.bambi_app.helper.WebCheck;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class MenuWebTest extends Host {
    @Test
    public void menuIconsOpenTheirScreensAndBackAsksBeforeClosing() {
        Menu_utama menu = open(Menu_utama.class);
        // icons and screens are parallel arrays: the icon at index i must start screens[i].
        int[] icons = {R.id.order1, R.id.iconpoin, R.id.promoku, R.id.histo, R.id.huta, R.id.newsa};
        Class<?>[] screens = {OrderWeb.class, Lihatweb.class, PromoWeb.class, Lihat_history.class,
            Lihat_Tagihan.class, Lihat_News.class};
        for (int i = 0; i < icons.length; i++) {
            menu.findViewById(icons[i]).performClick();
            // follow consumes the intent that each click started, so the loop checks exactly one
            // started screen per icon, in order.
            follow(menu, screens[i].asSubclass(Activity.class));
        }

        menu.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Apakah Anda yakin ingin keluar Aplikasi BAMBI Mobile?", shadowOf(ask).getMessage());
        // The negative button only dismisses the dialog; idling the looper lets the dismissal run
        // before isShowing is read.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertFalse(menu.isFinishing());

        menu.onBackPressed();
        // The positive button finishes the menu.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void webScreensLoadTheirServedPageWithWebCheckRegistered() throws Exception {
        // Each row holds a screen class, its WebView id and the string resource of its URL, the
        // same triple the screen passes to Web_page.
        Object[][] screens = {
            {Lihat_menu.class, R.id.webmenu, R.string.link_menu},
            {Lupaaku.class, R.id.weblupa, R.string.link_lupa_aku},
            {Lihat_News.class, R.id.webnews, R.string.link_news},
            {Lihat_Tagihan.class, R.id.webinv, R.string.link_hutang},
            {Lihat_history.class, R.id.webhis, R.string.link_history},
            {OrderWeb.class, R.id.weborder, R.string.link_orderbiasa},
            {PromoWeb.class, R.id.webpromo, R.string.link_promo},
            {Lihatweb.class, R.id.webgraf, R.string.link_poin},
        };
        for (Object[] s : screens) {
            Activity screen = open(((Class<?>) s[0]).asSubclass(Activity.class));
            WebView web = screen.findViewById((Integer) s[1]);
            String link = screen.getString((Integer) s[2]);
            assertEquals(link, shadowOf(web).getLastLoadedUrl());
            // The bridge must be registered under the name WebCheck, the name page scripts call it
            // by.
            assertTrue(shadowOf(web).getJavascriptInterface("WebCheck") instanceof WebCheck);
            assertTrue(web.getSettings().getJavaScriptEnabled());

            // A real HTTP request to the resource URL, so the link strings must point at the
            // running ServiceStub. A non-200 answer fails with the URL as the message.
            HttpURLConnection page = (HttpURLConnection) new URL(link).openConnection();
            assertEquals(link, 200, page.getResponseCode());
            try (InputStream in = page.getInputStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).startsWith("<html>"));
            }
        }
    }

    @Test
    public void webCheckShowsTheLoadedHtmlOrTheErrorPage() throws Exception {
        Lihat_News news = open(Lihat_News.class);
        WebView web = news.findViewById(R.id.webnews);
        // The bridge is taken from the shadow, so its callbacks are called here directly rather
        // than from page script.
        WebCheck check = (WebCheck) shadowOf(web).getJavascriptInterface("WebCheck");

        check.onAjaxSuccess(news.getString(R.string.link_news), "GET", "<p>Promo akhir tahun</p>");
        // Idling the main looper lets any load WebCheck posted from the callback run before the
        // shadow is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("<p>Promo akhir tahun</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);

        check.onAjaxError(news.getString(R.string.link_news), "GET", 500);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Halaman tidak dapat dimuat."));
    }
}
