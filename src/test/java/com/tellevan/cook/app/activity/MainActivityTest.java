/*
 * Drives the home screen through Robolectric by clicking views by id, then reads back the toast
 * and the intents the screen starts. The search test checks a refused keyword and an accepted one
 * on the same screen. The entry test clicks every entry on one home screen in turn and reads each
 * started intent before the next click.
 */
package com.tellevan.cook.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.tellevan.cook.app.AppTestBase;
import com.tellevan.cook.app.R;

import org.junit.Test;

/**
 * The home screen's search box and the entries that lead to the class lists, categories, lucky
 * wheel and products.
 */
public class MainActivityTest extends AppTestBase {

    @Test
    public void searchRefusesAnEmptyNameAndPassesTheKeywordOn() {
        MainActivity home = open(MainActivity.class);
        click(home, R.id.search_button);
        assertEquals("名称内容不能为空", toast());
        // Empty input must start nothing, so a null next activity shows the refusal stopped before
        // any intent was sent.
        assertNull(shadowOf(home).getNextStartedActivity());

        ((EditText) home.findViewById(R.id.search_editText)).setText("鱼");
        click(home, R.id.search_button);
        Intent search = started(home, SearchCookByNameActivity.class);
        assertEquals("鱼", search.getStringExtra("PREFERENCES_GLOBAL_COOK_KEYWORD"));
    }

    @Test
    public void eachEntryOpensItsScreenAndACategoryPassesItsParent() {
        MainActivity home = open(MainActivity.class);
        opens(home, R.id.festival_textView, FestivalActivity.class);
        opens(home, R.id.solar_terms_textView, SolarTermsActivity.class);
        opens(home, R.id.lucky_textView, LuckyActivity.class);
        opens(home, R.id.products_textView, ProductsActivity.class);

        Intent cuisine = opens(home, R.id.category_cuisine_textView, RecipeClassListActivity.class);
        // The default of -1 makes a missing extra fail the check instead of matching a zero.
        assertEquals(1, cuisine.getIntExtra("PREFERENCES_GLOBAL_COOK_PARENT_ID", -1));
        assertEquals("菜系", cuisine.getStringExtra("PREFERENCES_GLOBAL_COOK_PARENT_NAME"));
        Intent crowd = opens(home, R.id.category_crowd_textView, RecipeClassListActivity.class);
        assertEquals(2, crowd.getIntExtra("PREFERENCES_GLOBAL_COOK_PARENT_ID", -1));
        assertEquals("人群", crowd.getStringExtra("PREFERENCES_GLOBAL_COOK_PARENT_NAME"));
    }

    /**
     * Clicks one entry and returns the intent it started, so the caller can check its extras.
     */
    private static Intent opens(Activity home, int entry, Class<? extends Activity> screen) {
        click(home, entry);
        return started(home, screen);
    }
}
