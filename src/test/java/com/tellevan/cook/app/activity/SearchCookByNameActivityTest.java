/*
 * Opens SearchCookByNameActivity with the keyword in its intent extra, waits for the asynchronous
 * answer to fill the ListView, and reads row names through RecipeRows. One test holds the server's
 * answers with HeldAnswers and releases them before the main thread runs, to check that the
 * adapter's rows change only on the main thread.
 */
package com.tellevan.cook.app.activity;

import static com.tellevan.cook.app.activity.RecipeRows.texts;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.tellevan.cook.app.AppTestBase;
import com.tellevan.cook.app.HeldAnswers;
import com.tellevan.cook.app.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/** Recipes searched by name, as the home and collection search boxes send the keyword. */
public class SearchCookByNameActivityTest extends AppTestBase {

    private SearchCookByNameActivity search(String keyword) {
        return open(SearchCookByNameActivity.class,
                new Intent().putExtra("PREFERENCES_GLOBAL_COOK_KEYWORD", keyword));
    }

    @Test
    public void aMatchingNameListsItsRecipesAndARowOpensThatRecipe() {
        SearchCookByNameActivity screen = search("饺子");
        ListView list = screen.findViewById(R.id.listView);
        // The list fills asynchronously, so the test waits for the 8 rows this keyword matches.
        waitUntil(() -> list.getCount() == 8);
        assertEquals(Arrays.asList("猪肉白菜饺子", "韭菜鸡蛋饺子", "三鲜饺子", "牛肉芹菜饺子",
                "羊肉胡萝卜饺子", "虾仁玉米饺子", "香菇鸡肉饺子", "酸菜猪肉饺子"), texts(list, R.id.name_tv));

        // Tapping the third row must start CookByIdActivity with that recipe's id, 25; the default
        // of -1 makes a missing extra fail.
        RecipeRows.tap(list, 2);
        Intent detail = started(screen, CookByIdActivity.class);
        assertEquals(25, detail.getIntExtra("PREFERENCES_GLOBAL_COOK_ID", -1));
    }

    @Test
    public void theFoundRowsReachTheListOnlyOnTheMainThread() throws Exception {
        ListView list;
        try (HeldAnswers held = new HeldAnswers(server.baseUrl())) {
            list = search("饺子").findViewById(R.id.listView);
            // The answers are let go while the main looper has not run yet; rows changed off the
            // main thread would make the adapter's count differ from the ListView's.
            held.release();
            // ListView throws at its next layout if its rows changed without it being told.
            assertEquals(list.getCount(), list.getAdapter().getCount());
        }
        // Running the posted update is what brings the 8 rows into the list.
        idle();
        assertEquals(8, list.getCount());
    }

    @Test
    public void aNameThatMatchesNothingLeavesTheListEmpty() {
        SearchCookByNameActivity screen = search("披萨");
        // An empty list looks the same before and after loading, so the test waits on loadingDone
        // rather than on a row count.
        waitUntil(RecipeRows::loadingDone);
        assertEquals(Collections.emptyList(), texts(screen.findViewById(R.id.listView), R.id.name_tv));
    }
}
