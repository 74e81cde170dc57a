/*
 * Exercises the class recipe list. The festival and solar-term menus launch it with a class id
 * extra; it loads a first page of 20, and scrolling to the end appends the next page. listOf waits
 * until the list reaches an exact row count, which is how every test waits for the backend's
 * answer. assertTileLists clicks one menu tile and checks the whole list that tile leads to. Other
 * tests cover pull-to-refresh resetting the paging, and pages reaching the list only on the main
 * thread.
 */
package com.tellevan.cook.app.activity;

import static com.tellevan.cook.app.activity.RecipeRows.texts;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.tellevan.cook.app.AppTestBase;
import com.tellevan.cook.app.HeldAnswers;
import com.tellevan.cook.app.R;

import org.junit.Test;

import java.util.Arrays;

/** The festival and solar-term menus open the recipe list of a class, paged by 20. */
public class CookListByClassActivityTest extends AppTestBase {

    /**
     * Waits for an exact count rather than a minimum, so a page of a different size is never taken
     * as done.
     */
    private static ListView listOf(CookListByClassActivity screen, int rows) {
        ListView list = screen.findViewById(R.id.listView);
        waitUntil(() -> list.getCount() == rows);
        return list;
    }

    @Test
    public void festivalTileListsTwentyOfItsClassAndScrollingToTheEndAppendsTheNextPage() {
        FestivalActivity festival = open(FestivalActivity.class);
        click(festival, R.id.spring_festival_layout);
        Intent intent = started(festival, CookListByClassActivity.class);
        // 574 is the class id this tile puts in the intent; the default 0 would reveal a missing
        // extra.
        assertEquals(574, intent.getIntExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 0));

        CookListByClassActivity screen = open(CookListByClassActivity.class, intent);
        ListView list = listOf(screen, 20);
        assertEquals("猪肉白菜饺子", texts(list, R.id.name_tv).get(0));
        RecipeRows.scrollToEnd(list);
        // Class 574 holds 25 recipes: 20 on the first page and 5 appended, so the names at 18 to
        // 24 span the page boundary at 20.
        waitUntil(() -> list.getCount() == 25);
        assertEquals(Arrays.asList("炒年糕", "红烧猪蹄", "酱牛肉", "松鼠桂鱼", "荔枝肉", "发财好市", "蒜蓉粉丝蒸扇贝"),
                texts(list, R.id.name_tv).subList(18, 25));

        RecipeRows.tap(list, 22);
        Intent detail = started(screen, CookByIdActivity.class);
        // Index 22 is the fifth name in the sublist above, and tapping it must start the detail of
        // recipe 45.
        assertEquals(45, detail.getIntExtra("PREFERENCES_GLOBAL_COOK_ID", -1));

        // other festivals list their own recipes, some of them filed under several classes
        assertTileLists(festival, R.id.valentine_day_layout, "蒜蓉粉丝蒸扇贝", "黑椒牛排", "巧克力熔岩蛋糕");
        assertTileLists(festival, R.id.dragon_boat_festival_layout, "鲜肉粽子", "蜜枣粽子", "咸鸭蛋");
        assertTileLists(festival, R.id.mid_autumn_festival_layout, "广式月饼", "桂花糖藕", "清蒸大闸蟹");
    }

    /**
     * Reuses one menu activity for several tiles; each click starts a new list screen built from
     * that click's own intent.
     */
    private static void assertTileLists(Activity menu, int tile, String... names) {
        click(menu, tile);
        ListView list = listOf(open(CookListByClassActivity.class, started(menu, CookListByClassActivity.class)),
                names.length);
        assertEquals(Arrays.asList(names), texts(list, R.id.name_tv));
    }

    @Test
    public void pullToRefreshReloadsTheFirstPageAndLoadMoreStartsAgainAfterIt() {
        Intent intent = new Intent().putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 574);
        ListView list = listOf(open(CookListByClassActivity.class, intent), 20);
        RecipeRows.scrollToEnd(list);
        waitUntil(() -> list.getCount() == 25);

        // Back at the top, with the scroll settled, before the pull gesture is sent to the list's
        // parent view.
        list.setSelection(0);
        idle();
        RecipeRows.pullDown((View) list.getParent());
        // The refresh drops the appended page, bringing the count back to 20. The next scroll
        // loads page two again, with index 20 as its first row.
        waitUntil(() -> list.getCount() == 20);
        RecipeRows.scrollToEnd(list);
        waitUntil(() -> list.getCount() == 25);
        assertEquals("酱牛肉", texts(list, R.id.name_tv).get(20));
    }

    @Test
    public void aNextPageReachesTheListOnlyOnTheMainThread() throws Exception {
        ListView list = listOf(open(CookListByClassActivity.class,
                new Intent().putExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 574)), 20);
        try (HeldAnswers held = new HeldAnswers(server.baseUrl())) {
            RecipeRows.scrollToEnd(list);
            held.release();
            // Even after release, the adapter still reports the first page's 20 rows until the
            // main looper runs.
            assertEquals(20, list.getAdapter().getCount());
        }
        idle();
        assertEquals(25, list.getCount());
    }

    @Test
    public void solarTermTileListsTheRecipesOfItsClass() {
        SolarTermsActivity terms = open(SolarTermsActivity.class);
        click(terms, R.id.terms_chun_layout);
        Intent intent = started(terms, CookListByClassActivity.class);
        // 598 is the id this solar-term tile sends; its class has 6 recipes, fewer than one page.
        assertEquals(598, intent.getIntExtra("PREFERENCES_GLOBAL_COOK_CLASS_ID", 0));

        ListView list = listOf(open(CookListByClassActivity.class, intent), 6);
        assertEquals(Arrays.asList("春卷", "春饼", "韭菜炒鸡蛋", "荠菜馄饨", "萝卜丝饼", "香椿拌豆腐"),
                texts(list, R.id.name_tv));

        assertTileLists(terms, R.id.terms_lixia_layout, "鸡蛋羹", "茶叶蛋", "豌豆饭");
        assertTileLists(terms, R.id.terms_xiazhi_layout, "绿豆汤", "拍黄瓜", "凉面");
        assertTileLists(terms, R.id.terms_dongzhi_layout, "猪肉白菜饺子", "黑芝麻汤圆", "羊肉汤");
    }
}
