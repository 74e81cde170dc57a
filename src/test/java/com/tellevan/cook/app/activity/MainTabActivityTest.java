/*
 * Opens the tab screen under the TabShadows shadows. It checks which tab is current, which tab
 * label has the pressed colour, and what the news and welfare web views load. Tabs are switched
 * both by clicking the tab widget's children and by tag, and assertChosen checks all four labels
 * after each switch.
 */
package com.tellevan.cook.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.tellevan.cook.app.AppTestBase;
import com.tellevan.cook.app.R;
import com.tellevan.cook.app.TabShadows;
import com.tellevan.cook.app.netWorkClass.AuthService;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The four tabs, the news tab, and the welfare row of the personal centre. */
@Config(shadows = {TabShadows.PlainTabHost.class, TabShadows.PlainTabSpec.class,
        TabShadows.PlainActivityGroup.class, TabShadows.NoSdkSandbox.class})
public class MainTabActivityTest extends AppTestBase {

    // Label ids in tab order: the label with id LABELS[i] sits inside the tab view at index i.
    private static final int[] LABELS = {R.id.tab_main_textView, R.id.tab_cookshare_textView,
            R.id.tab_news_textView, R.id.tab_person_center_textView};

    @Test
    public void aTappedTabShowsItsScreenAndOnlyItsLabelIsColoured() {
        MainTabActivity tabs = open(MainTabActivity.class);
        TabHost tabHost = tabs.findViewById(R.id.tabHost);
        assertChosen(tabHost, 0);

        tabHost.getTabWidget().getChildAt(2).performClick();
        // Lets the news tab's queued work run, so its web view has loaded a URL before the check.
        idle();
        assertEquals("NEWS", tabHost.getCurrentTabTag());
        assertChosen(tabHost, 2);
        WebView news = tabHost.getCurrentView().findViewById(R.id.news_webView);
        // The expected URL is the cook.news.url system property when it is set, else the auth
        // service's base URL plus /news.
        assertEquals(System.getProperty("cook.news.url", AuthService.baseUrl() + "/news"),
                shadowOf(news).getLastLoadedUrl());

        tabHost.getTabWidget().getChildAt(1).performClick();
        assertChosen(tabHost, 1);
        // Tags map to indices: MINE is index 3 and MAIN is index 0, so each switch by tag must
        // move the pressed colour to that label.
        tabHost.setCurrentTabByTag("MINE");
        assertChosen(tabHost, 3);
        tabHost.setCurrentTabByTag("MAIN");
        assertChosen(tabHost, 0);
    }

    @Test
    public void theWelfareRowOpensTheLinkOfTheBackendRow() {
        MainTabActivity tabs = open(MainTabActivity.class);
        TabHost tabHost = tabs.findViewById(R.id.tabHost);
        idle();   // the home tab's backend query answers
        tabHost.setCurrentTabByTag("MINE");
        tabHost.getCurrentView().findViewById(R.id.lucky_draw_layout).performClick();

        Intent welfare = started(tabs, HtmlTuiAADActivity.class);
        // The welfare link is expected to be the test server's base URL plus /welfare, as the
        // backend row holds it.
        String link = server.baseUrl() + "/welfare";
        assertEquals(link, welfare.getStringExtra("PREFERENCES_GLOBAL_HTML_TUIA_AD"));
        HtmlTuiAADActivity page = open(HtmlTuiAADActivity.class, welfare);
        WebView web = page.findViewById(R.id.tuia_ad_webView);
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
    }

    // Passes only if the label at chosen has the pressed colour and the other three have the
    // unpressed one; the message names the failing tab index.
    private static void assertChosen(TabHost tabHost, int chosen) {
        int press = tabHost.getResources().getColor(R.color.color_tab_press);
        int noPress = tabHost.getResources().getColor(R.color.color_tab_no_press);
        for (int i = 0; i < LABELS.length; i++) {
            TextView label = tabHost.getTabWidget().getChildTabViewAt(i).findViewById(LABELS[i]);
            assertEquals("tab " + i, i == chosen ? press : noPress, label.getCurrentTextColor());
        }
    }
}
