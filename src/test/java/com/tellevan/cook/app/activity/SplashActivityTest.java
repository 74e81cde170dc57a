/*
 * Covers both launch paths. With the five permissions granted, the splash finishes and starts
 * MainTabActivity, which is opened from that intent to check four tabs with MAIN current. Without
 * them, the permission result sends the user to this app's settings page and closes the splash.
 * TabShadows takes the place of the tab host classes only in the first test.
 */
package com.tellevan.cook.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.tellevan.cook.app.AppTestBase;
import com.tellevan.cook.app.R;
import com.tellevan.cook.app.TabShadows;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The start, from the launcher screen to the four tabs. */
public class SplashActivityTest extends AppTestBase {

    /**
     * The first test grants these, and the second passes them back; the result array in the second
     * test follows this order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA};

    @Test
    @Config(shadows = {TabShadows.PlainTabHost.class, TabShadows.PlainTabSpec.class,
            TabShadows.PlainActivityGroup.class, TabShadows.NoSdkSandbox.class})
    public void withPermissionsTheSplashEndsInTheHomeTab() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the splash's queued main-thread work before the test checks that it has finished.
        idle();
        assertTrue(splash.isFinishing());
        Intent next = started(splash, MainTabActivity.class);

        MainTabActivity tabs = open(MainTabActivity.class, next);
        TabHost tabHost = tabs.findViewById(R.id.tabHost);
        assertEquals(4, tabHost.getTabWidget().getTabCount());
        assertEquals("MAIN", tabHost.getCurrentTabTag());
        // Finding the search box in the current tab's view shows that the home content really
        // loaded, not just that the tag is set.
        assertNotNull(tabHost.getCurrentView().findViewById(R.id.search_editText));
    }

    @Test
    public void withoutPermissionsTheSplashOpensTheSettingsPage() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // The first result, -1, is PackageManager.PERMISSION_DENIED for READ_PHONE_STATE, and the
        // others are 0 (granted); one denial is enough to open settings.
        splash.onRequestPermissionsResult(1024, PERMISSIONS, new int[]{-1, 0, 0, 0, 0});
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page is aimed at this app through a package: URI.
        assertEquals("package:com.tellevan.cook.app", settings.getDataString());
        assertTrue(splash.isFinishing());
    }
}
