/*
 * Opens the products screen, waits for its three rows, and checks the pull-to-refresh gesture and
 * what a row tap does. installTaobao registers the TAOBAO package with a launcher activity, so one
 * test sees the web fallback before the install and the app after it.
 */
package com.tellevan.cook.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;

import com.tellevan.cook.app.AppTestBase;
import com.tellevan.cook.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** The products list; a tap copies the product's code and opens Taobao (app, else web). */
public class ProductsActivityTest extends AppTestBase {

    private static final String TAOBAO = "com.taobao.taobao";

    /**
     * Registers the package together with a launcher activity that has a MAIN and LAUNCHER filter,
     * so that a lookup of the package's launch activity finds one.
     */
    private static void installTaobao(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = TAOBAO;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = TAOBAO;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        ComponentName launcher = new ComponentName(TAOBAO, TAOBAO + ".Welcome");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
    }

    @Test
    public void pullToRefreshKeepsTheListToldOfItsRowsAtEveryStep() {
        ListView list = open(ProductsActivity.class).findViewById(R.id.product_listView);
        waitUntil(() -> list.getCount() == 3);
        // Drags the list's parent, the swipe layout, from y 20 to y 420 in four moves of 100 px,
        // then releases.
        RecipeRows.pullDown((View) list.getParent());
        // Checks that the list's count matches its adapter before every queued task; afterwards
        // the refreshed list must still hold three rows.
        RecipeRows.idleInStep(list);
        assertEquals(3, list.getCount());
    }

    @Test
    public void tapCopiesTheCodeAndOpensTheTaobaoWebPageOrTheInstalledApp() {
        Application app = RuntimeEnvironment.getApplication();
        ProductsActivity screen = open(ProductsActivity.class);
        ListView list = screen.findViewById(R.id.product_listView);
        waitUntil(() -> list.getCount() == 3);
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);

        // Before the install, data row 1 copies its code and falls back to a VIEW intent for the
        // web page.
        RecipeRows.tap(list, 1);
        assertEquals("￥Zt4Hq8nLb3E￥", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.taobao.com/", web.getDataString());

        installTaobao(app);
        // After the install, data row 0 starts an intent addressed to the installed package
        // instead.
        RecipeRows.tap(list, 0);
        assertEquals("￥Kp7Rw2cMx9A￥", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent taobao = shadowOf(screen).getNextStartedActivity();
        assertEquals(TAOBAO, taobao.getComponent().getPackageName());
    }
}
