/*
 * Saves CollectCook rows for one or two users and sets the logged-in name through GlobalInfo, then
 * opens the collection screen and reads its list. Rows are saved before the screen opens, and the
 * tests wait until the list count matches because the list fills after loading. The last test
 * follows the search box through to SearchCookByNameActivity and waits for that screen's results.
 */
package com.tellevan.cook.app.activity;

import static com.tellevan.cook.app.activity.RecipeRows.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.tellevan.cook.app.AppTestBase;
import com.tellevan.cook.app.R;
import com.tellevan.cook.app.constants.GlobalInfo;
import com.tellevan.cook.app.model.CollectCook;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The recipes the logged-in user collected, newest first, and the search box above them. */
public class MyCollectCookListsActivityTest extends AppTestBase {

    /**
     * Builds a collection row with no picture URL; only the second test saves a row that has one.
     */
    private static void collect(String user, int cookId, String cookName) {
        CollectCook row = new CollectCook();
        row.setUser_name(user);
        row.setCook_id(cookId);
        row.setCook_name(cookName);
        row.save(null);
    }

    @Test
    public void listsOnlyTheUsersCollectionsNewestFirstAndARowOpensTheRecipe() {
        GlobalInfo.setUserName(RuntimeEnvironment.getApplication(), "小明");
        // The logged-in user collects ids 1, 7 and 15 in that order and another user collects id
        // 8. The list must hold only the first user's three rows, reversed, so tapping data row 1
        // opens 白切鸡 with id 7.
        collect("小明", 1, "宫保鸡丁");
        collect("小红", 8, "蜜汁叉烧");
        collect("小明", 7, "白切鸡");
        collect("小明", 15, "鸡蛋羹");
        idle();

        MyCollectCookListsActivity screen = open(MyCollectCookListsActivity.class);
        ListView list = screen.findViewById(R.id.listView);
        waitUntil(() -> list.getCount() == 3);
        assertEquals(Arrays.asList("鸡蛋羹", "白切鸡", "宫保鸡丁"), texts(list, R.id.cookname_TextView));

        RecipeRows.tap(list, 1);
        assertEquals(7, started(screen, CookByIdActivity.class).getIntExtra("PREFERENCES_GLOBAL_COOK_ID", -1));
    }

    @Test
    public void aReusedRowOfARecipeWithoutPictureDropsTheEarlierPicture() {
        GlobalInfo.setUserName(RuntimeEnvironment.getApplication(), "小明");
        collect("小明", 1, "宫保鸡丁");
        CollectCook pictured = new CollectCook();
        pictured.setUser_name("小明");
        pictured.setCook_id(7);
        pictured.setCook_name("白切鸡");
        pictured.setCook_image_url(server.baseUrl() + "/img/cook_7.png");
        pictured.save(null);
        idle();

        ListView list = open(MyCollectCookListsActivity.class).findViewById(R.id.listView);
        waitUntil(() -> list.getCount() == 2);
        // Position 0 is the newest row, the pictured 白切鸡, built with no view to reuse.
        View row = list.getAdapter().getView(0, null, list);
        ImageView picture = row.findViewById(R.id.cook_imageView);
        // Sets a bitmap directly, as if the row's picture had finished loading.
        picture.setImageBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)); // 白切鸡's picture came
        Drawable earlier = picture.getDrawable();

        // Rebinding the same row view to position 1, 宫保鸡丁, which has no picture URL, must replace
        // that drawable.
        list.getAdapter().getView(1, row, list);
        assertNotSame(earlier, picture.getDrawable());
    }

    @Test
    public void searchBoxRefusesEmptyTextAndSearchesTheTypedName() {
        MyCollectCookListsActivity screen = open(MyCollectCookListsActivity.class);
        click(screen, R.id.search_layout);
        assertEquals("名称内容不能为空", toast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        ((EditText) screen.findViewById(R.id.search_edittext)).setText("鸡");
        click(screen, R.id.search_layout);
        Intent intent = started(screen, SearchCookByNameActivity.class);
        assertEquals("鸡", intent.getStringExtra("PREFERENCES_GLOBAL_COOK_KEYWORD"));
        ListView found = open(SearchCookByNameActivity.class, intent).findViewById(R.id.listView);
        // The search screen must reach ten rows for the keyword typed here.
        waitUntil(() -> found.getCount() == 10);
    }
}
