package com.eldatec.bambi_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends Host {
    @Test
    public void launcherOpensGetCodeScreenWithAppCreated() throws Exception {
        Activity activity = launch();
        assertEquals("com.eldatec.bambi_app.controller.Get_code_act", activity.getClass().getName());

        assertSame(RuntimeEnvironment.getApplication(), App.getInstance());
        assertSame(activity, App.getAct());
        assertNotNull(activity.findViewById(R.id.label_email));
        assertNotNull(activity.findViewById(R.id.btn_email));
    }
}
