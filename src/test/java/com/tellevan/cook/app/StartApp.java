package com.tellevan.cook.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.tellevan.cook.app.activity.MainTabActivity;
import com.tellevan.cook.app.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The app's start, as the README's start command runs it (not part of the test run): the stand-in
 * server from stubs/ on this machine, then SplashActivity launched as Android's launcher does
 * with its permissions granted, followed into MainTabActivity; prints what the home tab shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabShadows.PlainTabHost.class, TabShadows.PlainTabSpec.class,
        TabShadows.PlainActivityGroup.class, TabShadows.NoSdkSandbox.class})
public class StartApp {

    @Test
    public void start() {
        // The port comes from the system property cook.start.port, or 0 when that property is
        // unset.
        StubServer server = StubServer.start(Integer.getInteger("cook.start.port", 0));
        System.setProperty("cook.api.url", server.baseUrl());
        System.out.println("stand-in server at " + server.baseUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Running the posted main-looper tasks lets SplashActivity start its next screen, which
        // Robolectric records instead of opening.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("SplashActivity started " + next.getComponent().getShortClassName());

        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
        // Runs the work posted during setup so the current tab's content exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        TabHost tabHost = tabs.findViewById(R.id.tabHost);
        TabWidget widget = tabHost.getTabWidget();
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < widget.getTabCount(); i++) {
            // The labels are joined with " | ". Each label is all the text in that tab's indicator
            // view.
            labels.append(i == 0 ? "" : " | ").append(texts(widget.getChildTabViewAt(i)));
        }
        System.out.println("tabs: " + labels);
        System.out.println("home tab (" + tabHost.getCurrentTabTag() + ") shows:");
        print(tabHost.getCurrentView(), "  ");
        server.stop();
    }

    private static String texts(View view) {
        // Depth-first and with no separators, so a tab with several TextViews gives their texts
        // run together.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(texts(group.getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static void print(View view, String indent) {
        // Invisible and gone subtrees are skipped completely.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty TextView prints its hint instead, so empty input fields still show what
            // they are for.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children keep the same indent, so the output is a flat list of texts in layout
                // order.
                print(group.getChildAt(i), indent);
            }
        }
    }
}
