/*
 * Drives the launch path through SplashActivity: the assertions require its next intent to be
 * absent after one pump and to name SplashHomeActivity after a second pump.
 */
package com.jalralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppCase {

    @Test
    public void launcherShowsSplashThenSplashHome() {
        SplashActivity splash = start(SplashActivity.class);
        pump();
        assertEquals(null, next(splash));
        pump();
        Intent intent = next(splash);
        assertEquals(SplashHomeActivity.class.getName(), intent.getComponent().getClassName());
        // Builds the home screen from that exact intent, so anything the splash put on it reaches
        // the new activity.
        SplashHomeActivity home = Robolectric.buildActivity(SplashHomeActivity.class, intent).setup().get();
        assertNotNull(home.findViewById(R.id.start));
        assertEquals(MainApplication.class, app().getClass());
    }
}
