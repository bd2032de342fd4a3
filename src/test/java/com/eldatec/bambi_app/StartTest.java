package com.eldatec.bambi_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends Host {
    @Test
    public void launcherOpensGetCodeScreenWithAppCreated() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.eldatec.bambi_app");
        assertEquals("com.eldatec.bambi_app.controller.Get_code_act", launch.getComponent().getClassName());
        Class<? extends Activity> screen =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();

        assertSame(RuntimeEnvironment.getApplication(), App.getInstance());
        assertSame(activity, App.getAct());
        assertNotNull(activity.findViewById(R.id.label_email));
        assertNotNull(activity.findViewById(R.id.btn_email));
    }
}
