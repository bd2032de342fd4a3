package com.eldatec.bambi_app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

/**
 * Application object: holds the activity in the foreground, the open order's header id and
 * running total, and the one Volley queue every screen sends through.
 */
public class App extends Application {
    /**
     * Set in onCreate; until then getInstance returns null and getCtx throws NullPointerException.
     */
    private static App instance;
    /**
     * Screens set this in onResume and clear it in onPause through clearReferences, so it is null
     * while none of them is in front.
     */
    private static Activity act;
    private static int id_header = 0;
    private static double retotal = 0;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getCtx() {
        return instance.getApplicationContext();
    }

    public static Activity getAct() {
        return act;
    }

    public static void setAct(Activity activity) {
        act = activity;
    }

    /**
     * Forgets the activity only while it is still the current one, so a screen that was already
     * replaced does not clear its successor.
     */
    public static void clearReferences(Activity activity) {
        if (act == activity) {
            act = null;
        }
    }

    public static int getId_header() {
        return id_header;
    }

    public static void setId_header(int id) {
        id_header = id;
    }

    public static double getRetotal() {
        return retotal;
    }

    public static void setRetotal(double total) {
        retotal = total;
    }

    public <T> void addRequestQueue(Request<T> req) {
        // Built on the first request instead of in onCreate; every later request goes through this
        // same queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(req);
    }

    public static void errorNoConnection(VolleyError error) {
        Log.e("volley", String.valueOf(error));
        // Uses the application context, so the toast does not need act to be set.
        Toast.makeText(getCtx(), "Koneksi ke server gagal, periksa jaringan Anda", Toast.LENGTH_LONG).show();
    }
}
